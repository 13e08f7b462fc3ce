/*
 * Receives system and app-defined broadcasts and dispatches each one by its action. Clock ticks
 * and time changes post an update to the main screen's handler. Package installs and removals add
 * or delete entries through APPManager. The app's own timer actions purge or rotate stored
 * messages, fetch weather and news, or refresh the news UI. Third-party video broadcasts become a
 * stored video MessageInfo. Several branches use static handlers and managers on ActivityMain and
 * FragmentMainMesssage, so those must be set before the matching broadcasts arrive.
 */
package com.galvono.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.util.Log;

import com.galvono.launcher.ActivityMain;
import com.galvono.launcher.fragment.FragmentMainMesssage;
import com.galvono.launcher.manager.APPManager;
import com.galvono.launcher.manager.MessageInfoManager;
import com.galvono.launcher.manager.MoreTVManager;
import com.galvono.launcher.manager.NewsManager;
import com.galvono.launcher.module.AppInfo;
import com.galvono.launcher.module.MessageInfo;
import com.galvono.launcher.module.Weather;
import com.galvono.launcher.util.Common;
import com.galvono.launcher.util.PackageUtil;

public class LauncherModel extends BroadcastReceiver {

	private static final String TAG = "LauncherModel";

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// 监听时间的变化，每分钟都会发送该广播
		if (Intent.ACTION_TIME_CHANGED.equals(action)
				|| Intent.ACTION_TIME_TICK.equals(action)
				|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
			// 通知主界面更新时间
			Message msg = ActivityMain.mHandler.obtainMessage();
			// KEY_UPDATE_SYSTEM tells the main activity's handler to redraw the time; sending
			// through the handler runs that work on the handler's thread.
			msg.what = ActivityMain.KEY_UPDATE_SYSTEM;
			ActivityMain.mHandler.sendMessage(msg);
		} 
		//监听到有应用被安装后;在自己的应用列表中添加该应用的图标和相关信息;
		else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			String data = intent.getDataString();
			// 导出包名
			String [] paths = data.split(":");
			// The data string is a URI such as package:com.example.app, so splitting on the colon
			// and taking the second part gives the bare package name. With no colon, the whole
			// string is used.
			String packageName = paths.length > 1? paths[1]:paths[0];
			if(packageName != null){
				//获取该应用的相关信息
				AppInfo appInfo = new PackageUtil(context).getAppInfoforPackageName(packageName);
				// Packages that PackageUtil cannot describe come back null and are not added.
				if(appInfo!=null)
				new APPManager().InsertAppInfo(appInfo);
			}
		} 
		//监听到有应用被卸载后；在自己的应用列表中删除该应用的图标和相关信息;
		else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			String data = intent.getDataString();
			String [] paths = data.split(":");
			String packageName = paths.length > 1? paths[1]:paths[0];
			if(packageName != null){
				// Removal needs only the package name, so no PackageUtil lookup is made.
				new APPManager().DeleteAppInfo(packageName);
			}
		} 
		//监听到有应用被改变后
		else if (Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())) {
			Log.d(TAG, "有应用被改变");
		} 
		//监听到有应用被替换
		else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			Log.d(TAG, "有应用被替换");
		} 
		//监听到有应用被重启
		else if (Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
			Log.d(TAG, "有应用被重启");
		} 
		//监听到有应用被安装
		else if (Intent.ACTION_PACKAGE_INSTALL.equals(intent.getAction())) {
			Log.d(TAG, "有应用被安装");
		}
		// 网络状态变化的广播不做处理
		else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
		}
		//监听定时删除MessageInfo数据
		else if (Common.ACTION_MESSAGE_DELETE.equals(intent.getAction())) {
			Log.d(TAG, "定时删除MessageInfo ....");
			//删除过期的MessageInfo
			ActivityMain.getMessageManager().getDeleteMessageInfo();
			//获取最新天气信息
			Weather.getWeatherData(context);
		}
		//监听循环播放壁纸，定时更新MessageInfo数据
		else if (Common.ACTION_WALLPAPER_DATA.equals(intent.getAction())) {
			Log.d(TAG, "定时刷新MessageInfo .... 循环播放壁纸");
			//更新可用的壁纸信息
			ActivityMain.getMessageManager().setWallpaper();
				
		}
		//接受第三方传递过来的视频播放地址
		else if (Common.ACTION_VIDEO_DATA.equals(intent.getAction())) {
			Log.d(TAG, "接受来自第三方的视频MessageInfo");
			MessageInfo m = new MessageInfo();

			// The type is fixed to video, d_time is set to "1", and p_time is the current epoch
			// milliseconds as a decimal string, so the message is stamped with its arrival time.
			String type = MessageInfoManager.PUSH_TYPE_VIDEO , title = null, d_time= null, p_time= null, file_url= null, file_path= null, packagename= null, classname= null;
			// All other fields come from string extras and stay null if the sender omits them.
			title = intent.getStringExtra("title");
			d_time = "1";
			p_time = System.currentTimeMillis()+"";
			file_url = intent.getStringExtra("file_url");
			file_path = intent.getStringExtra("file_path");
			packagename = intent.getStringExtra("packagename");
			classname = intent.getStringExtra("classname");
			
			m.setClassname(classname);
			m.setD_time(d_time);
			m.setFile_path(file_path);
			m.setFile_url(file_url);
			m.setP_time(p_time);
			m.setTitle(title);
			m.setType(type);
			m.setPackagename(packagename);
			
			ActivityMain.getMessageManager().InsertMessageInfo(m);
				
		}
		//定时器请求最新的新闻数据
		else if (Common.ACTION_NEWS_DATA.equals(intent.getAction())) {
			Log.d(TAG, "收到定时器请求新闻XML" + "  |   "+"定时请求MoreTV数据...");
			//刷新新闻
			NewsManager.getNewsManager(context).getNewsData();
			//请求MoreTV网站内容
			MoreTVManager.getMoreTVManager(context).getLogin();
		}
		//刷新新闻UI界面
		else if (Common.ACTION_NEWS_UI.equals(intent.getAction())) {
			Log.d(TAG, "收到定时器刷新新闻UI...");
			//刷新新闻UI界面
			Message msg = FragmentMainMesssage.mHandler.obtainMessage();
			msg.what = FragmentMainMesssage.KEY_UPDATE_NEWS;
			FragmentMainMesssage.mHandler.sendMessage(msg);
		}

	}
}
