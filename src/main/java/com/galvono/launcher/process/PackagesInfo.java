/*
 * Takes one snapshot of the installed-application list at construction, including entries flagged
 * as uninstalled, and answers lookups against it.
 */
package com.galvono.launcher.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackagesInfo {
	
	private List<ApplicationInfo> appList = null;
	public PackagesInfo(Context mContext){
		appList = mContext.getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}
	/**
	 * Linear scan returning the first entry whose processName equals the argument; a null name or
	 * no match gives null.
	 */
	public ApplicationInfo getInfo(String packagename){
		if(packagename != null){
			for (ApplicationInfo appinfo : appList) {
		    	if(packagename.equals(appinfo.processName)){
		    		return appinfo;
		    	}
		    }
		}
	    return null;
	}

}
