/*
 * Lets the user pick apps from a grid in one of three modes set by intent extras. With a category
 * in "postion", apps from the other categories can be moved into it. With "all", apps that are
 * installed get uninstalled. With no "postion" but a "widget_key", the picked app's package name
 * is saved under that key in the "appicons" preferences. onCreate builds the list through getKeys
 * and APPManager, gives it to GridViewAdapter and wires up the click and selection listeners.
 * After a click removes an entry from list, the shared runnable is posted to push the list back
 * into the adapter.
 */
package com.galvono.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galvono.launcher.adapter.GridViewAdapter;
import com.galvono.launcher.manager.APPManager;
import com.galvono.launcher.module.AppInfo;
import com.galvono.launcher.util.DimensionsComputer;
import com.galvono.launcher.util.LauncherUtil;
import com.galvono.launcher.util.LayoutParamsUtil;
import com.galvono.launcher.util.PackageUtil;
import com.galvono.launcher.util.SoundUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @function 添加应用 删除应用界面
 * 
 * */
public class ActivityAppEdit extends Activity {
	private Context mContext;
	private GridView mGridView;
	private TextView mTextView_title;
	private GridViewAdapter mAdapter;
	/*** 上一个界面传入的分类，决定界面类型和执行的操作 **/
	private String key = null;
	/** 添加快捷图标时保存用的键 **/
	private String widget_key = null;
	
	/**
	 * The cell enlarged last by setScaleAnimation, shrunk back when another cell is selected.
	 */
	public View oldView;

	private List<AppInfo> list;
	/**
	 * Static, so shared by all instances; used only to post runnable.
	 */
	private static Handler mHandler = new Handler();
	private SharedPreferences spf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_app_edit);

		mTextView_title = (TextView) findViewById(R.id.id_app_edit_title_textview);
		spf = getSharedPreferences("appicons", MODE_PRIVATE);
		
		// Each extra is read in its own try, so a missing extras bundle leaves the field null
		// instead of ending onCreate.
		try {
			key = getIntent().getExtras().getString("postion");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			widget_key = getIntent().getExtras().getString("widget_key");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// getKeys(null) returns all four categories, and widget mode relies on that.
		list = new APPManager().getAppInfos(getKeys(key));
		// Built-in entries are added only in widget mode.
		if(key == null&& widget_key != null){
			list = setAddList(list);
			mTextView_title.setText("点击即可添加快捷图标");
		}else{
			if (key.equals("all")) {
				mTextView_title.setText("点击即可删除软件");
			} else {
				mTextView_title.setText("点击即可添加软件");
			}
		}
		
		new LauncherUtil().setTextViewTypeface(this, mTextView_title, Typeface.ITALIC, 18);

		System.out.println("===获取工具数据:" + list.size());
		DimensionsComputer.getInstance().activate(this);
		mGridView = (GridView) findViewById(R.id.id_app_edit_gridviw);
		mAdapter = new GridViewAdapter(list, this, key);
		mGridView.setAdapter(mAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes list directly, which stays in step with the adapter because
				// runnable hands the adapter the same list after each removal.
				AppInfo mAppInfo = list.get(position);
				if (key != null) {
					if (key.equals("all")) {// 表示所有应用界面执行
						String packagename = mAppInfo.getPackagename();
						// The uninstall is requested only for an installed package, and the entry
						// leaves the grid at once without waiting for the uninstall to finish.
						if (packagename != null && PackageUtil.isPackageAlreadyInstalled(mContext, packagename)) {
							PackageUtil.uninstallApp(mContext, packagename);
							list.remove(position);
							mHandler.post(runnable);
						}
					} else {
						// A return value of 1 counts as success; only then does the app leave this
						// grid, since it now belongs to key.
						mAppInfo.setPosition(key);
						long num = new APPManager().UpdateAppInfo(mAppInfo);
						System.out.println("编辑成功 返回:" + num);
						if (num == 1) {
							LauncherUtil.sendToast(getApplication(),"添加成功");
							list.remove(position);
							mHandler.post(runnable);
						}else{
							LauncherUtil.sendToast(getApplication(), "添加失败");
						}
					}
				}
				//widget
				if(widget_key != null){
					// Widget mode is checked separately from key. For built-in entries, the saved
					// value is their constant package name.
					spf.edit().putString(widget_key, mAppInfo.getPackagename()).commit();
					finish();
				}
				
			}
		});

		mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SoundUtils.getInstance().focus();
				setScaleAnimation(view);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 调整网格布局
		LayoutParamsUtil mLayoutParamsUtil = new LayoutParamsUtil(this);
		mLayoutParamsUtil.setAPPEditGridView(mGridView);

	}

	/***
	 * 根据当前界面的分类获取要显示的其他分类
	 * 
	 * **/
	private String[] getKeys(String key) {
		// For a single category, returns the other three categories: key "2" gives "1", "3", "0".
		// Both "all" and null give all four. Any other key returns null.
		String[] key_infos = null;
		if (key != null) {
			if (key.equals("1")) {
				key_infos = new String[] { "2", "3", "0" };
			} else if (key.equals("2")) {
				key_infos = new String[] { "1", "3", "0" };
			} else if (key.equals("3")) {
				key_infos = new String[] { "2", "1", "0" };
			} else if (key.equals("0")) {
				key_infos = new String[] { "2", "3", "1" };
			} else if (key.equals("all")) {
				key_infos = new String[] { "0", "2", "3", "1" };
			}
		} else {
			key_infos = new String[] { "0", "2", "3", "1" };
		}
		return key_infos;
	}
	
	/***添加快捷图标时加上内置应用***/
	private List<AppInfo> setAddList(List<AppInfo> mAppInfos) {

		// Order here is weather, news, settings, clear, market; the remote entry is not offered.
		mAppInfos.add(0, ActivityAPP.getWeatherAppInfo());
		mAppInfos.add(1, ActivityAPP.getNewsAppInfo());
		mAppInfos.add(2, ActivityAPP.getSettingAppInfo());
		mAppInfos.add(3, ActivityAPP.getClearAppInfo());
		mAppInfos.add(4, ActivityAPP.getMarketAppInfo());
		
		return mAppInfos;
	}

	/***
	 * 刷新适配器的数据集合
	 * 
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The list is handed over before notifying, so the grid redraws from the current
			// contents.
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}
	};

	public void setScaleAnimation(View view) {
		// Grows the cell from 1.0 to 1.1 around its centre over 300 ms; fillAfter keeps it
		// enlarged after the animation ends.
		Animation animation = new ScaleAnimation(1.0f, 1.1F, 1.0f, 1.1F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(300);
		view.startAnimation(animation);
		if (oldView != null) {
			// The reverse scale, 1.1 back to 1.0, for the cell that was selected before.
			Animation animation_old = new ScaleAnimation(1.1F, 1.0f, 1.1F, 1.0f, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			animation_old.setInterpolator(new AccelerateInterpolator());
			animation_old.setFillAfter(true);
			animation_old.setDuration(300);
			oldView.startAnimation(animation_old);
		}
		oldView = view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
