/*
 * Runs a one-tap cleanup behind a progress dialog. clean shows the dialog, takes the list of
 * running processes and starts a cache-size query for all apps. When the query's callback fires,
 * cleanData kills the background processes it found, asks the system to free storage, closes the
 * dialog and shows a toast. cleanData uses the dialog field, so clean must run first.
 */
package com.galvono.launcher.manager;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvono.launcher.R;
import com.galvono.launcher.module.MemoryInfo;
import com.galvono.launcher.util.LauncherUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class ClaerManager {
	private long cleanMemorySize;// 清理的内存大小
	private List<MemoryInfo> detailList;
	private List<MemoryInfo> cachelist;
	Dialog dialog;
	TextView dialog_title;
	ProgressBar mProgressBar;
	
	/**
	 * 全速清理-----一键清理
	 */
	public void clean(final Context ctx) {
		dialog = new Dialog(ctx, R.style.dialog_interact);
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog, null);
		dialog.setContentView(view);
		dialog_title = (TextView) view.findViewById(R.id.id_dialog_down_title);
		dialog_title.setText("开始扫描后台软件和缓存数据...");
		mProgressBar = (ProgressBar) view.findViewById(R.id.id_dialog_down_pb);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		// The process list is taken before the cache query starts, and cleanData later kills
		// processes from this snapshot.
		detailList = new MemoryManager().getRunningProces(ctx);
		startCacheRunnable(dialog_title, mProgressBar, ctx);

	}
	
	public void startCacheRunnable(final TextView dialog_title, final ProgressBar pb, final Context mContext) {

		// Cleanup waits for this callback, which fires only after every installed app's cache size
		// has come back.
		new CacheManager().queryToatalCache(mContext, new CacheManager.QueryTotalCacheCallBack() {

			@Override
			public void getTotalCache(List<MemoryInfo> list, long cacheSize) {
				cachelist = list;

				cleanData(mContext, mProgressBar);
			}
		});

	}
	
	/**
	 * 清除使用内存 最终结果
	 */
	public void cleanData(Context mContext, ProgressBar pb) {
		cleanMemorySize = 0;
		// A null or empty process list skips killing and leaves the cleaned size at zero.
		if (null != detailList && detailList.size() > 0) {
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			for (int i = 0; i < detailList.size(); i++) {
				MemoryInfo m = detailList.get(i);
				am.killBackgroundProcesses(m.getPackagename());
				// The total adds each process's recorded size to show how much memory was freed,
				// not a value measured after the kill.
				cleanMemorySize += m.getMemorysize();
			}
		}

		try {
			// Failures in the reflective call are only printed, so the dialog still closes and the
			// toast still appears.
			new CacheManager().getDataCache(mContext);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		dialog.cancel();
		LauncherUtil.sendToast(mContext, "已最佳状态");
	}

}
