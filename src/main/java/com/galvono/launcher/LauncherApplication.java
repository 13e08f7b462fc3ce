/*
 * Runs once per process before any activity. It stores the application context in the static
 * mContex, creates the shared database helper, initialises the image loader and key sounds,
 * registers one LauncherModel receiver for clock and package broadcasts, and schedules a repeating
 * alarm that sends Common.ACTION_MESSAGE_DELETE to LauncherModel. Other classes reach this state
 * through getInstance, mContex and getDBOpenHelper, so they rely on onCreate having run first.
 */
package com.galvono.launcher;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.galvono.launcher.db.DBOpenHelper;
import com.galvono.launcher.receiver.LauncherModel;
import com.galvono.launcher.util.Common;
import com.galvono.launcher.util.SoundUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程级的初始化：图片加载器、按键音、数据库、图标缓存，以及只有动态注册才能收到的广播。
 */
public class LauncherApplication extends Application {
	private static final String TAG = "LauncherApplication";

	public static Context mContex;

	private static LauncherApplication mInstance;

	private static DBOpenHelper mDBOpenHelper;

	/** 应用图标缓存，key 为包名（或内置入口的类名） */
	public Map<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

	private LauncherModel mLauncherModel;

	public static LauncherApplication getInstance() {
		return mInstance;
	}

	/**
	 * 整个进程共用一个数据库帮助类
	 */
	public static synchronized DBOpenHelper getDBOpenHelper() {
		// The method is static synchronized, so this check shares the class lock with the block in
		// onCreate, and only one helper is created at a time.
		if (mDBOpenHelper == null) {
			mDBOpenHelper = new DBOpenHelper(mContex);
		}
		return mDBOpenHelper;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate()---->>>");
		mInstance = this;
		mContex = getApplicationContext();
		synchronized (LauncherApplication.class) {
			// This is assigned unconditionally, so after onCreate every caller gets this helper,
			// built from the application context.
			mDBOpenHelper = new DBOpenHelper(mContex);
		}

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		SoundUtils.getInstance().init(this);

		registerLauncherModel();
		registerDeleteMessage();
	}

	/**
	 * 时间变化和应用安装/卸载的广播只发给动态注册的接收者
	 */
	private void registerLauncherModel() {
		mLauncherModel = new LauncherModel();

		IntentFilter timeFilter = new IntentFilter();
		timeFilter.addAction(Intent.ACTION_TIME_TICK);
		timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
		timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(mLauncherModel, timeFilter);

		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
		// Package broadcasts carry a package: URI, so without this scheme the filter would match
		// none of them.
		packageFilter.addDataScheme("package");
		registerReceiver(mLauncherModel, packageFilter);
	}

	/**
	 * 定时删除过期的推送消息（并刷新天气缓存）
	 */
	private void registerDeleteMessage() {
		Intent intent = new Intent();
		intent.setClass(this, LauncherModel.class);
		intent.setAction(Common.ACTION_MESSAGE_DELETE);
		// Request code 0 with the same explicit intent gives an equal PendingIntent on each start,
		// so setRepeating replaces the earlier alarm rather than adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		long time = SystemClock.elapsedRealtime();// 系统时间
		// 设置重复更新时间间隔(TIME_MESSAGE_DELETE 分钟)
		int duration = Common.TIME_MESSAGE_DELETE * 60 * 1000;
		// The start is the current elapsed time, so the first broadcast is due at once, and the
		// device wakes for each repetition. For example, a value of 30 minutes gives 1,800,000 ms
		// between deliveries.
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, duration, sender);// 重复执行同一个work
	}
}
