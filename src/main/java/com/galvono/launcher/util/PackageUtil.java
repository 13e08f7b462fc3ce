/*
 * Wraps PackageManager lookups for a launcher: it lists launchable activities, builds AppInfo
 * records, reads labels, icons and versions, checks installation, and starts or uninstalls apps
 * through intents. The constructor stores a PackageManager in a static field that getAllApps and
 * the two-argument openApp read, so a PackageUtil must be constructed before either static method
 * is called. Most lookups catch NameNotFoundException and return null, 0 or skip the entry instead
 * of throwing.
 */
package com.galvono.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.galvono.launcher.module.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageUtil {
	private static final String TAG = "PackageUtil";

	/**
	 * Static and shared by every instance; each constructor call overwrites it with the latest
	 * context's manager.
	 */
	private static PackageManager mPackageManager;
	
	private Context mContext;
	
	public PackageUtil(Context context) {
		mPackageManager = context.getPackageManager();
		mContext = context;
	}
	
    /**
     * Resolves every activity that answers MAIN plus LAUNCHER and orders them by display label
     * before building the list. Packages whose info lookup fails are left out of the result.
     * Position "1" and count 0 are fixed defaults, and the URL fields stay null.
     */
    public static ArrayList<AppInfo> getAllApps() {
            ArrayList<AppInfo> res = new ArrayList<AppInfo>(); 
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> packs = mPackageManager.queryIntentActivities(mainIntent, 0);
            // Sorting here keeps the returned list in label order for callers.
            Collections.sort(packs,new ResolveInfo.DisplayNameComparator(mPackageManager));
            for (int i=0; i<packs.size(); i++) {
                ResolveInfo resolveInfo = packs.get(i);
                try {
                	AppInfo newInfo = new AppInfo();  
                	newInfo.setAppname(resolveInfo.loadLabel(mPackageManager).toString());  
                	newInfo.setPackagename(resolveInfo.activityInfo.packageName);  
                	newInfo.setClassname(resolveInfo.activityInfo.name);  
                	newInfo.setApkurl(null);  
                	newInfo.setPosition("1");  
                	newInfo.setCount(0);  
                	newInfo.setIconurl(null);  
                	// The version code is an int, so it is turned into a String for the AppInfo
                	// field.
                	newInfo.setVersioncode(mPackageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 0).versionCode + "");  
                	newInfo.setVersionname(mPackageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 0).versionName);  
                	res.add(newInfo);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            return res;
    } 
    /**
     * Returns null when the package has no launch intent or cannot be found, so only launchable
     * packages produce a record.
     */
    public AppInfo getAppInfoforPackageName(String packageName) {
    	Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
    	if (null == intent) {
    		return null;
    	}
    	ApplicationInfo appInfo = null;
		try {
			appInfo = mPackageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
    	AppInfo newInfo = new AppInfo();
		String appname = appInfo.loadLabel(mPackageManager).toString();
    	newInfo.setAppname(appname);  
    	newInfo.setPackagename(packageName);  
    	try {
    		Log.d(TAG,"="+appInfo.name);
    		// The launch intent names the activity to start by class name.
    		Log.d(TAG,"==="+intent.getComponent().getClassName());
        	// Any failure reading the component leaves the class name null while the rest of the
        	// record is still filled.
        	newInfo.setClassname(intent.getComponent().getClassName());
        } catch(Exception e) {
        	e.printStackTrace();
            Log.d(TAG,"获取ClassName error");
        	newInfo.setClassname(null);
        }
    	newInfo.setApkurl(null);  
    	newInfo.setPosition("1");  
    	newInfo.setCount(0);  
    	newInfo.setIconurl(null);  
    	// If this lookup fails, the version fields stay unset but the record is still returned.
    	try {
			newInfo.setVersioncode(mPackageManager.getPackageInfo(packageName, 0).versionCode + "");
			newInfo.setVersionname(mPackageManager.getPackageInfo(packageName, 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return newInfo;
    }
    
    /**
     * Returns null when the package is not found.
     */
    public static Drawable getDrawable(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        Drawable drawable = null;
        try {
            drawable = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }
    public static String getName(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        String name = null;
        try {
            // GET_UNINSTALLED_PACKAGES lets this resolve a label for a package removed with its
            // data kept; null is returned on failure.
            name = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }   
    /**
     * Scans every installed package and compares names ignoring case; pkgName must be non-null.
     */
    public static boolean isPackageAlreadyInstalled(Context context,
            String pkgName) {
        final PackageManager pm = context.getPackageManager();
        final List<PackageInfo> infoList = pm
                .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        final int infoListSize = infoList.size();
        for (int i = 0; i < infoListSize; i++) {
            final PackageInfo info = infoList.get(i);
            final String name = info.packageName;
            if (pkgName.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
    public static void openApp(Context ctx,String packageName,String className) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		// NEW_TASK lets the activity start from a context that is not an Activity.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = new ComponentName(packageName,className);
		mainIntent.setComponent(cn);
		ctx.startActivity(mainIntent);
	}
    /**
     * Returns quietly if the package is unknown or has no launcher activity; otherwise it starts
     * the first matching activity.
     */
    public static void openApp(Context ctx,String packageName) {
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		PackageInfo pInfo = null;
		try {
			pInfo = mPackageManager.getPackageInfo(packageName, 0);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Limiting the query to this package keeps other apps' launcher activities out of the
			// result.
			resolveIntent.setPackage(pInfo.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return ;
		}
		List<ResolveInfo> apps =mPackageManager.queryIntentActivities(resolveIntent, 0);
		// a package without a launcher activity yields no entries
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null) {
			String pName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(pName, className);
			mainIntent.setComponent(cn);
			ctx.startActivity(mainIntent);
		}
		
	}
    /**
     * Returns 0 when the package is not found.
     */
    public static int getAPKVersionCode(Context ctx,String packageName){
    	PackageManager packageManager = ctx.getPackageManager();
    	PackageInfo packageInfo = null;
    	int versionCode = 0 ;
    	try {
    		packageInfo = packageManager.getPackageInfo(packageName, 0);
    		versionCode = packageInfo.versionCode;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	return versionCode;
    }
    /**
     * Returns null when the package is not found.
     */
    public static String getAPKVersionName(Context ctx,String packageName){
    	PackageManager packageManager = ctx.getPackageManager();
    	PackageInfo packageInfo = null;
    	String versionName = null ;
    	try {
    		packageInfo = packageManager.getPackageInfo(packageName, 0);
    		versionName = packageInfo.versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	return versionName;
    }
    public static void uninstallApp(Context context,String packageName){
    	// A "package:" URI with ACTION_DELETE opens the system uninstall confirmation for that
    	// package rather than removing it directly.
    	Uri packageURI = Uri.parse("package:"+packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }
    
}
