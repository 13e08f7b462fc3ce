/*
 * Stores, expires and cycles push messages in the message table reached through
 * LauncherApplication.getDBOpenHelper(), and notifies the UI through the optional Handler passed
 * to the constructor. getDeleteMessageInfo loads all messages, drops those still within their
 * lifetime and passes the rest to DeleteMessageInfo. Queries split rows by the type column into
 * wallpaper type "1" and everything else. setWallpaper steps through a cached wallpaper list in
 * round-robin order via wallpaper_id and posts each file URL to the Handler. That cache is loaded
 * on first use and reloaded only when setMessageWallpaperList is called again.
 */
package com.galvono.launcher.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvono.launcher.ActivityMain;
import com.galvono.launcher.LauncherApplication;
import com.galvono.launcher.db.DBOpenHelper;
import com.galvono.launcher.module.MessageInfo;

import java.util.List;

/***
 * 数据管理模块，包含获取插入删除三个功能
 *
 */
public class MessageInfoManager {
	
	private static final String TAG="MessageInfoManager";
	
	
	/**
	 * Values of the type column; the wallpaper code is the one the queries filter on.
	 */
	public static final String PUSH_TYPE_TEXT="0";
	public static final String PUSH_TYPE_WALLPAPER="1";
	public static final String PUSH_TYPE_APK="2";
	public static final String PUSH_TYPE_VIDEO="3";
	
	/**
	 * Wallpaper cache for setWallpaper; inserts and deletes do not refresh it until
	 * setMessageWallpaperList runs.
	 */
	private List<MessageInfo> mList;
	
	public Handler mHandler = null;

	public MessageInfoManager(Handler mHandler) {
		super();
		this.mHandler = mHandler;
	}
	/***
	 * 获取要删除的数据
	 */
	public void getDeleteMessageInfo() {
		// 获取当前时间
		long new_time = System.currentTimeMillis();
		
		List<MessageInfo> list = getMessageInfos();
		if (list != null) {
			
			for (int i = 0; i < list.size(); i++) {
				MessageInfo m = list.get(i);
				
				//计算过时时间 p_time为起始时间 d_time为过期时间长度 分钟为单位
				long interval_time = Integer.valueOf(m.getD_time())*1000L*60;
				
				// Expiry instant in milliseconds: p_time 1000000 with d_time "30" gives 1000000 +
				// 30*60*1000 = 2800000.
				long old_time = Long.valueOf(m.getP_time())+interval_time;
				
			
				/**
				 * 比较系统时间 old_time >new_time 未过期
				 */
				if (old_time >= new_time) {
					// Unexpired rows are removed so only expired ones remain; an expiry equal to
					// now counts as unexpired.
					list.remove(i);
					// Stepping back compensates for the shift after removal, so the element that
					// moved into slot i is not skipped.
					i--;
				}else{
					Log.d(TAG, "正在计算是否过期:  过期="+m.getTitle());
				}

				
				
			}
		}
		//过期的数据 传给删除方法
		if (list!=null && list.size()>0) {
			// The delete runs only when at least one expired row is left.
			DeleteMessageInfo(list);
		}

		
		
	}
	/***
	 * 删除数据库里面的数据
	 * 
	 * @param list
	 *            一组需要被删除的数据对象
	 */
	public void DeleteMessageInfo(List<MessageInfo> list) {
		String[] ids = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// Ids are turned into strings for the helper's delete call.
			ids[i] = list.get(i).getId() + "";
		}
		 for (int i = 0; i < ids.length; i++) {
			 Log.d(TAG, "ids:"+ids[i]);
		}
		LauncherApplication.getDBOpenHelper().deleteMessageInfo(ids);
		if (mHandler!=null) {
			// A delete and a wallpaper insert send KEY_UPDATE_MESSAGE_WALLPAPER; other inserts send
			// KEY_UPDATE_MESSAGE.
			mHandler.sendEmptyMessage(ActivityMain.KEY_UPDATE_MESSAGE_WALLPAPER);
		}
	}

	/***
	 * 插入数据库数据
	 * 
	 * @param m
	 */
	public void InsertMessageInfo(MessageInfo m) {
		Log.d(TAG, "Push 数据 插入数据库----");
		LauncherApplication.getDBOpenHelper().insertMessageInfo(m);
		
		if (mHandler!=null) {
			mHandler.sendEmptyMessage(ActivityMain.KEY_UPDATE_MESSAGE);
		}
	}
	/***
	 * 插入数据库数据-壁纸消息
	 * 
	 * @param m
	 */
	public void InsertMessageInfoWallpaper (MessageInfo m) {
		Log.d(TAG, "Push 数据 插入数据库----壁纸");
		LauncherApplication.getDBOpenHelper().insertMessageInfo(m);
		
		if (mHandler!=null) {
			mHandler.sendEmptyMessage(ActivityMain.KEY_UPDATE_MESSAGE_WALLPAPER);
		}
	}

	/***
	 * 从数据库中获取数据
	 * 
	 * @return 数据list
	 */
	public List<MessageInfo> getMessageInfos() {
		// Returns every message, newest _id first.
		String table = DBOpenHelper.TABLE_MESSAGEINFO_NAME;
		String[] columns = null;
		String selection = null;// where
		String[] selectionAry = null;// 绑定数据
		String group_by = null;
		String having = null;
		String orderBy = "_id desc";
		List<MessageInfo> list = LauncherApplication.getDBOpenHelper().queryMessageInfo(table, columns,
				selection, selectionAry, group_by, having, orderBy);
		Log.d(TAG, "查询MessageInfo的数据:"+ list.size());
		return list;
	}
	/***
	 * 从数据库中获取数据-消息壁纸
	 * 
	 * @return 数据list
	 */
	public List<MessageInfo> getMessageInfoWallpaper() {
		String table = DBOpenHelper.TABLE_MESSAGEINFO_NAME;
		String[] columns = null;
		String selection = "type = ?";// where
		String[] selectionAry = { PUSH_TYPE_WALLPAPER };// 绑定数据
		String group_by = null;
		String having = null;
		String orderBy = "_id desc";
		List<MessageInfo> list = LauncherApplication.getDBOpenHelper().queryMessageInfo(table, columns,
				selection, selectionAry, group_by, having, orderBy);
		Log.d(TAG, "查询壁纸的数据:"+list.size());
		return list;
	}
	/***
	 * 从数据库中获取数据-消息文本
	 * 
	 * @return 数据list
	 */
	public List<MessageInfo> getMessageInfoText() {
		String table = DBOpenHelper.TABLE_MESSAGEINFO_NAME;
		String[] columns = null;
		// Any type other than wallpaper counts as a text message.
		String selection = "type!= ?";// where
		String[] selectionAry = { PUSH_TYPE_WALLPAPER };// 绑定数据
		String group_by = null;
		String having = null;
		String orderBy = "_id desc";
		List<MessageInfo> list = LauncherApplication.getDBOpenHelper().queryMessageInfo(table, columns,
				selection, selectionAry, group_by, having, orderBy);
		Log.d(TAG, "查询文本的数据:"+ list.size());
		return list;
	}
	//壁纸 列表
	private int wallpaper_id=0;
	public  void setMessageWallpaperList(){
		mList=getMessageInfoWallpaper() ;
	}
	/***
	 * 设置 壁纸
	 */
	public void setWallpaper() {
		if (mList==null) {
			setMessageWallpaperList();
		}
		
		if (mList!=null && mList.size()>0) {
			int size = mList.size();
			Log.d(TAG, "当前壁纸总数:"+ size);
			// Wraps the index: with 3 wallpapers and wallpaper_id 3 it restarts at 0; this also
			// covers a cache reloaded with fewer rows.
			if (wallpaper_id>(size-1)) {
				wallpaper_id=0;
			}
			MessageInfo m = mList.get(wallpaper_id);
			// Advanced after reading, so the next call shows the following wallpaper.
			wallpaper_id++;
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				// KEY_UPDATE_MESSAGE_SET_WALLPAPER carries the file URL in obj; _GONE means there is no
				// wallpaper.
				msg.obj = m.getFile_url();
				msg.what=ActivityMain.KEY_UPDATE_MESSAGE_SET_WALLPAPER;
				mHandler.sendMessage(msg);
			}
		}else{
			if (mHandler !=null) {
				Message msg = mHandler.obtainMessage();
				// An empty or null list sends the GONE message with no obj.
				msg.what=ActivityMain.KEY_UPDATE_MESSAGE_SET_WALLPAPER_GONE;
				mHandler.sendMessage(msg);
			}
		}
		
	}

}
