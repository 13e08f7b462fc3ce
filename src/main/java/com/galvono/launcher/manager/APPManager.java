/*
 * Reads and writes app records in the appinfo table through the application's shared DBOpenHelper.
 * Lookups by position or package name build a selection string with placeholders. InsertAppInfo
 * first looks for an existing row by package name and then either updates it, keeping the stored
 * position, or inserts a new row.
 */
package com.galvono.launcher.manager;

import com.galvono.launcher.LauncherApplication;
import com.galvono.launcher.db.DBOpenHelper;
import com.galvono.launcher.module.AppInfo;

import java.util.List;

public class APPManager {

	/**
	 * 获取对应位置上AppInfo
	 * @param position
	 * @return
	 */
	public List<AppInfo> getAppInfos(String[] position) {
		String table = DBOpenHelper.TABLE_APPINFO_NAME;
		String[] columns = null;
		String selection = "position=?";
		// Adds one extra placeholder for each element after the first. For example, three
		// positions give "position=? or position=? or position=?", which matches the three
		// arguments passed below.
		for (int i = 0; i < position.length-1; i++) {
			selection = selection + " or position=?";
		}
		String[] selectionArys = position;
		System.out.println("查询数据:" + selection + "    |   ");
		for (int i = 0; i < selectionArys.length; i++) {
			System.out.println("==" + selectionArys[i]);
		}
		String groupBy = null;
		String having = null;
		// Rows come back ordered by their count column, largest first.
		String orderBy = "count desc";
		List<AppInfo> list = LauncherApplication.getDBOpenHelper().queryAppInfo(
				table, columns, selection, selectionArys, groupBy, having,
				orderBy);
		System.out.println("查询数据:" + list.size());
		return list;
	}
	
	
	/**
	 * 查询数据表appinfo ---->AppInfo
	 * @param packagename
	 * @return AppInfo
	 */
	public AppInfo QueryAppInfo(String packagename) {
		
		String table = DBOpenHelper.TABLE_APPINFO_NAME;  
		String[] columns = null;
		String selection = "packagename=? ";
		String[] selectionArys = new String[] { packagename };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		List<AppInfo> list = LauncherApplication.getDBOpenHelper().queryAppInfo(table, columns, selection, selectionArys, groupBy, having, orderBy);
		
		// Only the first matching row is returned. A null or empty result gives null.
		if(list != null && list.size()>0){
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * 更新appinfo 对应字段
	 * @param appInfo
	 */
	public long UpdateAppInfo(AppInfo appInfo){
		return LauncherApplication.getDBOpenHelper().update(appInfo);
	}
	
	
	/**
	 * 判断数据库中是否存在数据，否则添加
	 * 若存在，则更新
	 * @param info
	 */
	public void InsertAppInfo(AppInfo info){
		AppInfo tempAppInfo = QueryAppInfo(info.getPackagename());
		if(tempAppInfo != null){
			// The position already stored replaces the incoming one, so an update never moves an
			// app to a new slot.
			info.setPosition(tempAppInfo.getPosition());
			UpdateAppInfo(info);
		} else{
			// The launcher's own package is never inserted as a new row.
			if(!info.getPackagename().equals("com.galvono.launcher"))
			LauncherApplication.getDBOpenHelper().insertAppInfo(info);
		}
	}
	
	/**
	 * 删除数据
	 * @param packagename
	 */
	public void DeleteAppInfo(String packagename){
		
		AppInfo tempAppInfo = QueryAppInfo(packagename);
		
		if(tempAppInfo != null){
			// The delete only runs when a row is found, so an unknown package does nothing.
			LauncherApplication.getDBOpenHelper().deleteAppInfo(packagename);
		} 
	}
}
