/*
 * Reports device RAM and storage figures. Total RAM is parsed from the first line of
 * /proc/meminfo, while available RAM and the low-memory flag come from ActivityManager; both sizes
 * are returned as maps built by LauncherUtil.formatFileSize. getAndroidMemory maps one of the
 * ENVIR_ codes to a system directory, measures it with getTotalInternalMemorySize through StatFs,
 * and formats both byte counts into a text line. getRunningProces runs each running app process
 * through DetailProcess and keeps only those it marks for display. No state is shared between
 * calls; each method builds its own objects.
 */
package com.galvono.launcher.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import com.galvono.launcher.module.MemoryInfo;
import com.galvono.launcher.module.ProcessInfo;
import com.galvono.launcher.process.DetailProcess;
import com.galvono.launcher.process.PackagesInfo;
import com.galvono.launcher.process.ProcessManager;
import com.galvono.launcher.util.LauncherUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 
 * 内存管理
 * 
 */
public class MemoryManager {
	public MemoryManager() {
		super();
	}

	private static final String TAG = "MemoryManager";

	/**
	 * Codes accepted by getAndroidMemory to pick a directory; any other value leaves no directory
	 * and the method returns null.
	 */
	public static final int  ENVIR_DATA=10001;
	public static final int  ENVIR_EXTERNALSTORAGE=10002;
	public static final int  ENVIR_DWONLOAD=10003;
	public static final int  ENVIR_ROOT=10004;
	
	/***
	 * 获取手机内存总大小
	 * 
	 * @param context
	 * @return
	 */
	public Map<String, Object> getTotalMemory(Context context) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String line;
		String[] numbers;
		long initial_memory = 0;

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(memInfoPath), 8192);
			// Only the first line is read, because it carries the total.
			line = reader.readLine();// 读取meminfo第一行，系统内存大小
			// Every run of non-digits is removed, so a line such as "MemTotal:  2048000 kB"
			// becomes "2048000".
			line = line.replaceAll("\\D+", "");// 取出系统内存大小数(kB)

			numbers = line.split("//s+");
			for (String num : numbers) {
				Log.i(line, num + "/t");
			}

			// kB 换算为字节
			System.out.println("numbers[0]:" + numbers[0]);
			// Kilobytes become bytes, e.g. 2048000 * 1024 = 2097152000; if reading throws an
			// IOException the value stays 0 and 0 is formatted.
			initial_memory = Long.valueOf(numbers[0]).longValue() * 1024;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return LauncherUtil.formatFileSize(context, initial_memory, true);
	}

	/***
	 * 获取手机可用内存
	 * 
	 * @param context
	 * @return
	 */
	public Map<String, Object> getAvailMemmory(Context context) {

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// getMemoryInfo fills mi in place; availMem is already in bytes, so no scaling is applied
		// before formatting.
		am.getMemoryInfo(mi);
		// 手机当前的可用内存
		long mem_info = mi.availMem;
		// 返回内存，并转化单位
		return LauncherUtil.formatFileSize(context, mem_info, true);
	}

	/**
	 * 判断系统 是处于低内存状态
	 * 
	 * @param context
	 * @return
	 */
	public boolean getLowMemmory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.lowMemory;
	}

	/**
	 * 获取各种Android文件的总量，和可用量
	 * 
	 * @param type
	 * @return
	 */
	public String getAndroidMemory(Context context, int type) {
		String str = null;
		File file = null;
		switch (type) {
		case ENVIR_DATA:
			file = Environment.getDataDirectory();	
			break;
		case ENVIR_EXTERNALSTORAGE:
			// External storage is measured only while mounted; otherwise file stays null and the
			// method returns null.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				file = Environment.getExternalStorageDirectory();
			} else {
				Log.d(TAG, "getAndroidMemory()--->>>SD没有挂载");
			}
			break;
		case ENVIR_DWONLOAD:
			file = Environment.getDownloadCacheDirectory();
			break;
		case ENVIR_ROOT:
			file = Environment.getRootDirectory();
			break;

		default:
			break;
		}
		if (file != null) {
			// The keys read below must match the ones written in getTotalInternalMemorySize.
			Map<String, Long> map = getTotalInternalMemorySize(file);
			Log.d(TAG, "getAndroidMemory()---->>>File path=" + file.getPath());
			Log.d(TAG,
					"getAndroidMemory()---->>>总量:"
					+ Formatter.formatFileSize(context, map.get("totalmemaroy"))
					+ "   可用量:"
					+ Formatter.formatFileSize(
							context,
							map.get("availablememaroy")));
			str = "路径:"
					+ file.getPath()
					+ "  总量:"
					+ Formatter.formatFileSize(
							context,
							map.get("totalmemaroy"))
					+ "   可用量:"
					+ Formatter.formatFileSize(
							context,
							map.get("availablememaroy"));
			return str;
		}

		// Reached with null for an unknown type or unmounted external storage.
		return str;
	}

	/**
	 * 获取总量，可用量
	 * 
	 * @param path
	 * @return
	 */
	public Map<String, Long> getTotalInternalMemorySize(File path) {

		StatFs statfs = new StatFs(path.getPath());
		// 获取block的SIZE
		long blocSize = statfs.getBlockSize();
		// 获取BLOCK数量
		long totalBlocks = statfs.getBlockCount();
		// 获取可使用的Block的数量
		long availaBlock = statfs.getAvailableBlocks();
		Map<String, Long> map = new HashMap<String, Long>();
		// Sizes are block count times block size in long arithmetic, e.g. 1000 blocks * 4096 bytes
		// = 4096000 bytes; the available figure uses getAvailableBlocks, the blocks open to
		// ordinary apps.
		map.put("totalmemaroy", totalBlocks * blocSize);
		map.put("availablememaroy", availaBlock * blocSize);

		return map;
	}

	/***
	 * 获取当前运行的程序
	 * @param mContext
	 * @return
	 */
	public List<MemoryInfo> getRunningProces(Context mContext) {
		List<MemoryInfo> mList = new ArrayList<MemoryInfo>();
		ActivityManager mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager
				.getRunningAppProcesses();
		PackagesInfo mPackagesInfo = new PackagesInfo(mContext);
		ProcessManager mProcessManager = new ProcessManager();
		int num = processes.size();
		// 45 / num is integer division before widening to float: 10 processes give 4.0, more than
		// 45 give 0.0, and zero processes throw ArithmeticException.
		float percent = 45 / num;
		for (int i = 0; i < num; i++) {
			ActivityManager.RunningAppProcessInfo runInfo = processes.get(i);
			// The three fetch calls run in this order so that isShowProcess and the getters below
			// see filled application, package and process data.
			DetailProcess dp = new DetailProcess(mContext, runInfo);
			dp.fetchApplicationInfo(mPackagesInfo);
			dp.fetchPackageInfo();
			dp.fetchProcessInfo(mProcessManager);
			MemoryInfo minfo = new MemoryInfo();
			if (dp.isShowProcess()) {
				String appname = dp.getTitle();
				String packagename = dp.getmPackageInfo().packageName;
				ProcessInfo mPi = dp.getmProcessInfo();
				long memorysize = 0;
				if (mPi != null) {
					// The process memory figure is scaled by 1024 into bytes; without process info
					// the size stays 0.
					memorysize = mPi.mem * 1024;
				}
				minfo.setAppname(appname);
				minfo.setMemorysize(memorysize);
				minfo.setPackagename(packagename);
				// Every listed entry gets state 0 and the same percent share.
				minfo.setState(0);
				minfo.setCount(percent);
				mList.add(minfo);
			}

		}
		return mList;
	}

}
