/*
 * Shows the apps stored for one category (key "0" to "3") or for every category (key "all"),
 * spread over a custom ViewPager at ten icons per page. onCreate reads the "postion" extra into
 * key, sets the title texts and button state from it, and then calls refresh. refresh queries
 * APPManager, puts built-in entries in front through setAddList, slices the list into
 * CustomViewPagerItem pages and installs a new adapter. Both buttons open ActivityAppEdit with
 * request code 123, and onActivityResult runs refresh again for that code so that changes made
 * there show up. The static factory methods build the built-in AppInfo entries, and
 * ActivityAppEdit reuses them as well.
 */
package com.galvono.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvono.launcher.adapter.ViewPagerAdapter;
import com.galvono.launcher.manager.APPManager;
import com.galvono.launcher.module.AppInfo;
import com.galvono.launcher.util.DimensionsComputer;
import com.galvono.launcher.util.LauncherUtil;
import com.galvono.launcher.util.LayoutParamsUtil;
import com.galvono.launcher.view.CustomViewPager;
import com.galvono.launcher.view.CustomViewPagerItem;
import com.galvono.launcher.view.ViewPagerUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 工具/生活/娱乐/视频/全部应用界面
 * 
 * */
public class ActivityAPP extends Activity {

	/**
	 * APP Manager
	 * **/
	public static final String KEY_APP_PACKAGENAME_SETTING = "com.galvono.launcher.ActivityCenter";
	public static final String KEY_APP_PACKAGENAME_WIFIMANAGER = "com.galvono.launcher.ActivityWireless";
	public static final String KEY_APP_PACKAGENAME_MARKET = "com.galvono.launcher.ActivityMarket";
	public static final String KEY_APP_PACKAGENAME_WEATHER = " com.galvono.launcher.ActivityWeather";
	public static final String KEY_APP_PACKAGENAME_NEWS = " com.galvono.launcher.ActivityNews";

	/** 一键清理 **/
	public static final String KEY_APP_PACKAGENAME_CLEAR = "clearmaster";

	/**
	 * Icons per pager page; refresh passes it to ViewPagerUtil both to count the pages and to cut
	 * out each page.
	 */
	public static final int VIEWPAGER_ITEM_NUM = 10;

	private static final String TAG = "ActivityAPP";

	private CustomViewPager mViewPager;
	private Button mButton_edit,mButton_remove;
	private ViewPagerAdapter mAdapter;

	private TextView mTextViewPager, mTextViewTitle, mTextViewTitle_tag;
	private RelativeLayout mRelativelayout_bg;
	/**
	 * Page views for the current adapter, rebuilt from scratch on every refresh.
	 */
	private List<View> listview;

	/**
	 * Category key from the launching intent: "0" to "3" for one category or "all". Both refresh
	 * and the edit button read it.
	 */
	public String key;

	/**
	 * Page total from the last refresh; the page-change listener reads it to build the "n/total"
	 * indicator.
	 */
	int pageCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_app);

		DimensionsComputer.getInstance().activate(this);

		mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
		mTextViewTitle = (TextView) findViewById(R.id.id_app_title_textview);
		mTextViewTitle_tag = (TextView) findViewById(R.id.id_app_title_textview2);
		mButton_edit = (Button) findViewById(R.id.id_app_edit_button);
		mButton_remove = (Button) findViewById(R.id.id_app_remove_button);

		mRelativelayout_bg = (RelativeLayout) findViewById(R.id.id_app_rela);
		mTextViewPager = (TextView) findViewById(R.id.id_app_edit_pager);

		// A key other than the five handled below leaves the title texts as the layout defines
		// them.
		key = getIntent().getExtras().getString("postion");
		if (key.equals("1")) {
			mTextViewTitle.setText("工具");
			mTextViewTitle_tag.setText("点击编辑按钮 可添加类型 例如:酷视设置  远程管理  酷视商城  一键清理");
		} else if (key.equals("2")) {
			mTextViewTitle.setText("生活");
			mTextViewTitle_tag.setText("点击编辑按钮 可添加类型 例如:天气预报  地区新闻  多米音乐  股票资讯");
		} else if (key.equals("3")) {
			mTextViewTitle.setText("娱乐");
			mTextViewTitle_tag.setText("点击编辑按钮 可添加类型 例如:斗地主  QQ视频  捕鱼达人  植物大战僵尸");
		} else if (key.equals("0")) {
			mTextViewTitle.setText("视频");
			mTextViewTitle_tag.setText("点击编辑按钮 可添加类型 例如:阿狸直播  腾讯视频  优酷视频  乐视视频");
		} else if (key.equals("all")) {
			mTextViewTitle.setText("全部应用");
			mTextViewTitle_tag.setText("系统中所有的软件");
			// The "all" view has no single category to add apps to, so only the remove button
			// stays usable.
			mButton_edit.setEnabled(false);
		}

		new LauncherUtil().setTextViewTypeface(this, mTextViewTitle, Typeface.BOLD, 30);
		new LauncherUtil().setTextViewTypeface(this, mTextViewTitle_tag, Typeface.ITALIC, 18);

		// Must run after key is set, because refresh chooses its query from key.
		refresh();

		mButton_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(ActivityAPP.this, ActivityAppEdit.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("postion", key);
				// Request code 123 is the only one onActivityResult answers with a refresh.
				startActivityForResult(intent, 123);
			}
		});
		// 删除应用执行逻辑处理
		mButton_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityAPP.this, ActivityAppEdit.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Sending "all" makes the edit screen list apps from every category and uninstall
				// the one that is clicked.
				intent.putExtra("postion", "all");
				startActivityForResult(intent, 123);
			}
		});

		// 调整界面布局
		LayoutParamsUtil mLayoutParamsUtil = new LayoutParamsUtil(this);
		mLayoutParamsUtil.setAppUI(mTextViewTitle, mTextViewPager, mButton_edit,mButton_remove);

	}

	/**
	 * 刷新界面的方法
	 * ***/
	public void refresh() {

		List<AppInfo> mAppList = null;
		// The "all" view queries the four categories in the order "0", "2", "3", "1"; any other
		// key queries only itself.
		if (key.equals("all")) {
			String[] key_infos = { "0", "2", "3", "1" };
			List<AppInfo> mAppInfos = new APPManager().getAppInfos(key_infos);
			mAppList = setAddList(key, mAppInfos);
		} else {
			String[] key_infos = { key };
			List<AppInfo> mAppInfos = new APPManager().getAppInfos(key_infos);
			mAppList = setAddList(key, mAppInfos);
		}

		// Clears the old page views before the new adapter is installed.
		if (mViewPager != null && mViewPager.getChildCount() > 0) {
			mViewPager.removeAllViews();
		}

		pageCount = 0;
		pageCount = ViewPagerUtil.getViewPagerPage(mAppList,
				ActivityAPP.VIEWPAGER_ITEM_NUM);
		listview = new ArrayList<View>();
		List<AppInfo> item_list = null;
		// Page numbers passed to getFragmentList are 1-based (i + 1), so the first page is
		// requested as page 1.
		for (int i = 0; i < pageCount && pageCount > 0; i++) {
			item_list = (List<AppInfo>) ViewPagerUtil.getFragmentList(mAppList, i + 1,
					ActivityAPP.VIEWPAGER_ITEM_NUM);
			CustomViewPagerItem view = new CustomViewPagerItem(this, item_list);
			listview.add(view);
		}
		// With no pages the indicator is blanked and focus goes to the edit button, since the
		// pager has no item to hold it.
		if (pageCount != 0) {
			mTextViewPager.setText("1/" + pageCount);
		} else {
			mTextViewPager.setText("");
			mButton_edit.requestFocus();
		}

		// vp_adapter
		mAdapter = new ViewPagerAdapter(listview);
		mViewPager.setScrollDurationFactor(10);
		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the zero-based page index: selecting the third page shows "3/" followed
				// by pageCount.
				mTextViewPager.setText((arg0 + 1) + "/" + pageCount);
			}
		});

	}

	/**
	 * 在从数据库取出的集合前面加上内置的特殊应用 例如设置 天气 新闻
	 * 
	 * **/
	private List<AppInfo> setAddList(String key,List<AppInfo> mAppInfos) {

		// Mutates the list it is given and returns that same list, so the list from APPManager
		// must accept inserts. Fixed indices keep the built-ins ahead of the stored apps in the
		// order written. For "1", settings, remote, market and clear fill indices 0 to 3, and
		// stored apps follow from index 4. Keys "0" and "3" get no built-ins.
		if (key.equals("2")) {
			mAppInfos.add(0, getWeatherAppInfo());
			mAppInfos.add(1, getNewsAppInfo());
		} else if (key.equals("1")) {
			mAppInfos.add(0, getSettingAppInfo());
			mAppInfos.add(1, getWirelessAppInfo());
			mAppInfos.add(2, getMarketAppInfo());
			mAppInfos.add(3, getClearAppInfo());
		} else if (key.equals("all")) {
			mAppInfos.add(0, getSettingAppInfo());
			mAppInfos.add(1, getWirelessAppInfo());
			mAppInfos.add(2, getMarketAppInfo());
			mAppInfos.add(3, getClearAppInfo());
			mAppInfos.add(4, getWeatherAppInfo());
			mAppInfos.add(5, getNewsAppInfo());
		}
		return mAppInfos;
	}

	/**
	 * 以下方法创建内置应用的对象
	 * **/

	// 每周一荐
	public static AppInfo getMarketAppInfo() {
		// Each call returns a new AppInfo. Only the name, the package name and the position carry
		// data; count is 0 and the other fields are null. Position "1" files the entry under the
		// key-"1" category, to which setAddList adds it.
		AppInfo mAppInfo = new AppInfo();
		mAppInfo.setAppname("每周一荐");
		mAppInfo.setPackagename(ActivityAPP.KEY_APP_PACKAGENAME_MARKET);
		mAppInfo.setClassname(null);
		mAppInfo.setApkurl(null);
		mAppInfo.setPosition("1");
		mAppInfo.setCount(0);
		mAppInfo.setIconurl(null);
		mAppInfo.setVersioncode(null);
		mAppInfo.setVersionname(null);
		return mAppInfo;
	}

	// 远程管理
	public static AppInfo getWirelessAppInfo() {
		// Also filed under category "1", like the market entry.
		AppInfo mAppInfo = new AppInfo();
		mAppInfo.setAppname("远程管理");
		mAppInfo.setPackagename(ActivityAPP.KEY_APP_PACKAGENAME_WIFIMANAGER);
		mAppInfo.setClassname(null);
		mAppInfo.setApkurl(null);
		mAppInfo.setPosition("1");
		mAppInfo.setCount(0);
		mAppInfo.setIconurl(null);
		mAppInfo.setVersioncode(null);
		mAppInfo.setVersionname(null);
		return mAppInfo;
	}

	// 设置
	public static AppInfo getSettingAppInfo() {
		// Category "1" built-in whose package name is the settings constant.
		AppInfo mAppInfo = new AppInfo();
		mAppInfo.setAppname("酷视设置");
		mAppInfo.setPackagename(ActivityAPP.KEY_APP_PACKAGENAME_SETTING);
		mAppInfo.setClassname(null);
		mAppInfo.setApkurl(null);
		mAppInfo.setPosition("1");
		mAppInfo.setCount(0);
		mAppInfo.setIconurl(null);
		mAppInfo.setVersioncode(null);
		mAppInfo.setVersionname(null);
		return mAppInfo;
	}

	// 天气预报
	public static AppInfo getWeatherAppInfo() {
		// Position "2" matches the category whose list setAddList prepends it to.
		AppInfo mAppInfo = new AppInfo();
		mAppInfo.setAppname("天气预报");
		mAppInfo.setPackagename(ActivityAPP.KEY_APP_PACKAGENAME_WEATHER);
		mAppInfo.setClassname(null);
		mAppInfo.setApkurl(null);
		mAppInfo.setPosition("2");
		mAppInfo.setCount(0);
		mAppInfo.setIconurl(null);
		mAppInfo.setVersioncode(null);
		mAppInfo.setVersionname(null);
		return mAppInfo;
	}

	// 地区新闻
	public static AppInfo getNewsAppInfo() {
		// Category "2" built-in, placed right after weather in setAddList.
		AppInfo mAppInfo = new AppInfo();
		mAppInfo.setAppname("地区新闻");
		mAppInfo.setPackagename(ActivityAPP.KEY_APP_PACKAGENAME_NEWS);
		mAppInfo.setClassname(null);
		mAppInfo.setApkurl(null);
		mAppInfo.setPosition("2");
		mAppInfo.setCount(0);
		mAppInfo.setIconurl(null);
		mAppInfo.setVersioncode(null);
		mAppInfo.setVersionname(null);
		return mAppInfo;
	}

	// 一键清理
	public static AppInfo getClearAppInfo() {
		// Category "1" built-in whose package name is a plain word rather than a dotted name.
		AppInfo mAppInfo = new AppInfo();
		mAppInfo.setAppname("一键清理");
		mAppInfo.setPackagename(ActivityAPP.KEY_APP_PACKAGENAME_CLEAR);
		mAppInfo.setClassname(null);
		mAppInfo.setApkurl(null);
		mAppInfo.setPosition("1");
		mAppInfo.setCount(0);
		mAppInfo.setIconurl(null);
		mAppInfo.setVersioncode(null);
		mAppInfo.setVersionname(null);
		return mAppInfo;
	}

	// 从编辑界面返回后刷新一下
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is ignored, so the view refreshes however the edit screen was closed.
		if (requestCode == 123) {
			refresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session call, paired with the one in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics session opened in onResume.
		MobclickAgent.onPause(this);
	}
}
