/*
 * Reaches PackageManager methods through reflection to free storage, ask for an app's cache size,
 * sum the cache sizes of all installed apps, and delete one app's cache. queryToatalCache starts
 * one size request for each installed app. Each answer, or each failed request, adds to a shared
 * total and count while holding a lock on this object. The last one to arrive hands the collected
 * list and total to the caller's callback.
 */
package com.galvono.launcher.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.galvono.launcher.module.MemoryInfo;
import com.galvono.launcher.util.LauncherUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheManager {
	
	private static final String TAG = "CacheManager";

	/**
	 * Receives the cache entries with a non-zero cache and the sum of their sizes, once every
	 * installed app has been answered.
	 */
	public interface QueryTotalCacheCallBack {
		public void getTotalCache(List<MemoryInfo> list, long totalcachesize);
	}

	private Handler _handler;
	public CacheManager() {
	
	}
	public CacheManager(Handler h) {
		_handler = h;
	}
	/**
	 * 全部清理缓存
	 * 
	 * @param context
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public  void getDataCache(Context context)
			throws NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		// 得到PackageManager对象
		PackageManager pm = context.getPackageManager();
		/*
		 * 根据传入的参数确定要调用的方法对象，Method类用于描述类中的一个方法。freeStorageAndNotify
		 * 方法有两个参数，一个是CacheSize,另一个是PackageDataObserver()
		 */
		Method mMethodFreeStorageAndNotify = pm.getClass().getMethod(
				"freeStorageAndNotify", new Class[] { long.class,
						IPackageDataObserver.class });

		// The amount to free is the value the memory manager returns for the data directory, minus
		// one. The call passes it as the long argument of freeStorageAndNotify.
		File path = Environment.getDataDirectory();
		Map<String, ?> map = new MemoryManager().getTotalInternalMemorySize(path);
		Long freeSize = (Long) map.get("totalmemaroy") - 1;

		// 通过反射调用freeStorageAndNotify
		mMethodFreeStorageAndNotify.invoke(pm, freeSize, new IPackageDataObserver.Stub() {
			// 回调中不做处理
			@Override
			public void onRemoveCompleted(String packageName, boolean succeeded)
					throws android.os.RemoteException {

			}
		});
	}

	/**
	 * 定义成员属性，当前应用缓存
	 */
	long cachesize = 0;
	
	List<ApplicationInfo> apps;
	
	List<MemoryInfo> list;
	/**
	 * 已回调的应用数
	 */
	int count = 0;
	/**
	 * 查询当前包名缓存大小
	 */
	public void queryPackageNameCacheSize(Context context, String packagename,IPackageStatsObserver.Stub callBack)
			throws NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		
		// An empty or null package name sends no request, so its observer is never called.
		if(!TextUtils.isEmpty(packagename)){
			PackageManager pm = context.getPackageManager();//得到pm对象
				String strGetPackageSizeInfo = "getPackageSizeInfo";
			    // getMethod also finds getPackageSizeInfo where pm's runtime class inherits it.
			    Method getPackageSizeInfo = pm.getClass().getMethod(strGetPackageSizeInfo, String.class, IPackageStatsObserver.class);
				
		        // The result comes later through callBack's onGetStatsCompleted, not as a return
		        // value.
		        getPackageSizeInfo.invoke(pm, packagename, callBack);
		}
	}
	/**
	 * Public running total that the size callbacks add to. It is reset at the start of each query.
	 */
	public long totalCacheSize = 0; //总缓存
	private QueryTotalCacheCallBack mQueryTotalCacheCallBack;
	public Map<String,Object> queryToatalCache(final Context context,QueryTotalCacheCallBack callback){
		mQueryTotalCacheCallBack = callback;
		// Both counters are reset so a new query does not add to an earlier one. The fields are
		// shared, so overlapping queries on one instance would mix their results.
		totalCacheSize  = 0;//每次查询缓存大小时，重新赋值清零。
		count = 0;
		PackageManager pm = context.getPackageManager();//获得PackageManager对象。
		// The same apps list is used to decide when the last answer has arrived, so its size is
		// the number of answers expected.
		apps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
		 list = new ArrayList<MemoryInfo>();
		
		for (int i = 0; i < apps.size(); i++) {
			ApplicationInfo info = apps.get(i);
			final String pkgName = info.packageName;//应用程序包名
			final String appName = pm.getApplicationLabel(info).toString();//应用程序名字。
			try {
				cachesize = 0;
				// This Stub runs once per package. The final locals pkgName and appName let it
				// label the MemoryInfo it builds.
				queryPackageNameCacheSize(context, pkgName, new IPackageStatsObserver.Stub() {
					
					@Override
					public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
							throws RemoteException {
						
						// Each callback keeps its own size; results may arrive on several threads at once.
						long cachesize = pStats.cacheSize;
						float num = 1.00f;
						MemoryInfo m = new MemoryInfo();
						m.setAppname(appName);
						m.setMemorysize(cachesize);
						m.setPackagename(pkgName);
						m.setState(0);//0:缓存 1：进程
						m.setCount(num);
						// Locks the same object as the catch block below, since this there is also
						// the CacheManager instance. Answers that arrive together therefore cannot
						// lose an increment.
						synchronized (CacheManager.this) {
						if (null != pkgName && cachesize > 0) {
							totalCacheSize += cachesize;
							list.add(m);

						}
				// The check comes before the increment, so the answer that finds count one less
				// than the app count is the last one. With 3 apps, the third answer sees count 2,
				// 3 == 2 + 1, and the callback fires.
				if (apps.size() == count + 1) {
					mQueryTotalCacheCallBack.getTotalCache(list, totalCacheSize);
				}
						count += 1;
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// A package whose size can't be asked for still counts toward completion.
				synchronized (this) {
					// A package whose request throws is still counted, so a failed request does
					// not stop the final callback from firing.
					if (apps.size() == count + 1) {
						mQueryTotalCacheCallBack.getTotalCache(list, totalCacheSize);
					}
					count += 1;
				}
			}
		}

		// Formats totalCacheSize as it stands when the loop ends. The complete total is delivered
		// through the callback.
		return LauncherUtil.formatFileSize(context, totalCacheSize,false);
	}
	
	/**
	 * 单个App清理缓存
	 * @param context
	 * @param packagename
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public void deleteAppCache(Context context, String packagename)
			throws NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		try {
			// 通过反射获取Class对象
			Class.forName("android.content.pm.IPackageDataObserver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		PackageManager pm = context.getPackageManager();
		// Looks up deleteApplicationCacheFiles by name on pm's runtime class and calls it with the
		// package name. The observer only prints the result.
		Method delAppCache = pm.getClass().getMethod("deleteApplicationCacheFiles", String.class,IPackageDataObserver.class);

		delAppCache.invoke(pm, packagename,new IPackageDataObserver.Stub() {
			@Override
			public void onRemoveCompleted(String packageName, boolean succeeded)
					throws RemoteException {
				System.out.println("删除缓存:"+packageName+"   |  "+succeeded);
			}
		});
	}

}
