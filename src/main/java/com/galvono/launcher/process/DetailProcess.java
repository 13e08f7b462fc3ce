/*
 * Wraps one running process and gathers three views of it on demand: its ApplicationInfo by
 * process name, its PackageInfo from the package manager, and its parsed ps line. Callers must run
 * fetchApplicationInfo before fetchPackageInfo, because the package lookup uses the application's
 * package name. isShowProcess then decides whether the process belongs in the clean list, and
 * getTitle names it.
 */
package com.galvono.launcher.process;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.galvono.launcher.module.ProcessInfo;

/**
 * 进程详细信息: a running process with its application, package and ps line.
 * The fetch methods fill them in; each stays null when it cannot be found.
 */
public class DetailProcess {

	private Context mContext;
	private RunningAppProcessInfo mRunInfo;
	private ApplicationInfo mApplicationInfo = null;
	private PackageInfo mPackageInfo = null;
	private ProcessInfo mProcessInfo = null;

	public DetailProcess(Context context, RunningAppProcessInfo runInfo) {
		this.mContext = context;
		this.mRunInfo = runInfo;
	}

	/**
	 * 根据进程名获取应用信息
	 */
	public void fetchApplicationInfo(PackagesInfo packagesInfo) {
		// A null result makes fetchPackageInfo skip and isShowProcess return false.
		mApplicationInfo = packagesInfo.getInfo(mRunInfo.processName);
	}

	/**
	 * 获取包信息 (needs fetchApplicationInfo first)
	 */
	public void fetchPackageInfo() {
		if (mApplicationInfo == null) {
			return;
		}
		try {
			mPackageInfo = mContext.getPackageManager().getPackageInfo(
					mApplicationInfo.packageName, 0);
		} catch (NameNotFoundException e) {
			// An unknown package leaves the field null instead of failing.
			mPackageInfo = null;
		}
	}

	/**
	 * 获取ps中的进程信息
	 */
	public void fetchProcessInfo(ProcessManager processManager) {
		mProcessInfo = processManager.getProcessInfo(mRunInfo.processName);
	}

	/**
	 * 是否显示(可被一键清理结束): an installed, non-system app other than this launcher.
	 */
	public boolean isShowProcess() {
		if (mApplicationInfo == null || mPackageInfo == null) {
			return false;
		}
		// FLAG_SYSTEM marks apps in the system image, so these are never listed.
		if ((mApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			return false;
		}
		// This excludes the launcher's own package, so it does not appear in its own list.
		return !mPackageInfo.packageName.equals(mContext.getPackageName());
	}

	/**
	 * 应用名称; the process name when the application is unknown.
	 */
	public String getTitle() {
		if (mApplicationInfo == null) {
			return mRunInfo.processName;
		}
		PackageManager pm = mContext.getPackageManager();
		return mApplicationInfo.loadLabel(pm).toString();
	}

	public PackageInfo getmPackageInfo() {
		return mPackageInfo;
	}

	public ProcessInfo getmProcessInfo() {
		return mProcessInfo;
	}

}
