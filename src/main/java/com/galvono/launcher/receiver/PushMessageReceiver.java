/*
 * Handles push-service broadcasts. A MESSAGE action carries a JSON string that getJSON turns into
 * a MessageInfo and stores through ActivityMain's message manager, while RECEIVE and
 * notification-click actions are only logged. getJSON reads the common fields, then picks extra
 * fields and the storage call by type. Text keeps content and source, and wallpaper keeps a file
 * URL in the wallpaper store. APK messages are stored unless file_url is missing or they target
 * this launcher without a newer version.
 */
package com.galvono.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galvono.launcher.ActivityMain;
import com.galvono.launcher.manager.MessageInfoManager;
import com.galvono.launcher.module.MessageInfo;
import com.galvono.launcher.util.PackageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver{
    public static final String TAG = PushMessageReceiver.class
            .getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.MESSAGE")) {
            String message = intent.getExtras().getString("message_string");
            //解析JSON，写入数据库
            getJSON(message,context);
        } 
        else if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.RECEIVE")) {
            String method = intent
                    .getStringExtra("method");
            // A missing error_msg extra defaults to 0.
            int errorCode = intent.getIntExtra(
                    "error_msg",
                    0);
            String content = new String(
                    intent.getByteArrayExtra("content"));
            Log.d(TAG, "onMessage: method : " + method);
            Log.d(TAG, "onMessage: result : " + errorCode);
            Log.d(TAG, "onMessage: content : " + content);
        } 
        //百度自带通知栏点击接口
        else if(intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")){
        	Log.d(TAG, "测试===intent="+intent.toUri(0));
        }
    }
    

	/**
     * 解析百度推送过来的json字串，填充实体类对象MessageInfo
     */
	public void getJSON(String message,Context ctx){
		//防止空指针异常
		if(message!=null && message.length()>0){
			//填充数据
			MessageInfo m = new MessageInfo();

			//定义局部变量
			String type = null,title = null,d_time= null,p_time= null,content= null,source= null;
			//创建一个JSONObject对象，并给个初始值
			JSONObject jsonObject = null; 
			// All four common keys are read in one try, so a missing key leaves it and every later
			// key null, and the message is still built with those nulls.
			try {
				//初始化一个JSONObject对象
				jsonObject = new JSONObject(message);
				type = jsonObject.getString("type");
				title = jsonObject.getString("title");
				d_time = jsonObject.getString("d_time");
				p_time = jsonObject.getString("p_time");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			m.setType(type);
			m.setTitle(title);

			//如果推送接收时间为空，则采用当前接口手机时间
			if(p_time != null && p_time.length() > 0)
			{
				m.setP_time(p_time);
			}else
			{
				Log.d(TAG, "当前接收PUSH信息时间:"+System.currentTimeMillis());
				m.setP_time(System.currentTimeMillis()+"");
			}
			
			m.setD_time(d_time);

			// A null type matches none of the branches, so nothing is stored.
			if(MessageInfoManager.PUSH_TYPE_TEXT.equals(type)){
				try {
					content = jsonObject.getString("content");
					source = jsonObject.getString("source");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				m.setContent(content);
				m.setSource(source);
				//写入数据库
				ActivityMain.getMessageManager().InsertMessageInfo(m);
			}

			else if(MessageInfoManager.PUSH_TYPE_WALLPAPER.equals(type)){

				String file_url = null;

				try {
					file_url = jsonObject.getString("file_url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				m.setFile_url(file_url);
				//写入数据库
				ActivityMain.getMessageManager().InsertMessageInfoWallpaper(m);
			}

			else if(MessageInfoManager.PUSH_TYPE_APK.equals(type)){
				String file_url = null;
				
				//适配升级
				boolean isPush = true;
				//file_url----apk地址
				try {
					file_url = jsonObject.getString("file_url");
				} catch (JSONException e) {
					e.printStackTrace();
					isPush = false;
				}
				m.setFile_url(file_url);
				//classname－－－versionCode
				try {
					String packagename = jsonObject.getString("packagename");
					String classname = jsonObject.getString("classname");
					//根据包名--决定是否推送升级
					if(packagename.equals("com.galvono.launcher") ){
						//获取本地应用程序的版本
						int versioncode = PackageUtil.getAPKVersionCode(ctx, packagename);
						//int  对象
						Integer newVersionCode = Integer.valueOf(classname);
						
						if(newVersionCode > versioncode){
							m.setPackagename(packagename);
							m.setClassname(classname);
							isPush = true;
						}else{
							isPush = false;
						}
							
					}
							
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(isPush)//适配升级
				ActivityMain.getMessageManager().InsertMessageInfo(m);
			}
		}
	}
}
