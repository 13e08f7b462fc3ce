/*
 * Runs the home screen of a TV launcher: a clock and date, a wallpaper with an optional pushed
 * overlay image, a row of five shortcut tiles, and a remote-control overlay that opens the app
 * list at a chosen position. Views are kept in static fields during onCreate so that the static
 * mHandler can update them when messages arrive from MessageInfoManager, initwallpaper or other
 * senders. onCreate also starts background indexing of installed apps, push registration and a
 * version check whose JSON reply is handled by OnJSONSuccess. onResume registers three repeating
 * broadcast alarms and rebuilds the tiles, and onPause cancels the same alarms.
 */
package com.galvono.launcher;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.android.pushservice.PushManager;
import com.galvono.launcher.fragment.FragmentMainMesssage;
import com.galvono.launcher.impl.HttpInterface;
import com.galvono.launcher.listener.AnimateFirstDisplayListener;
import com.galvono.launcher.manager.APPManager;
import com.galvono.launcher.manager.ClaerManager;
import com.galvono.launcher.manager.MessageInfoManager;
import com.galvono.launcher.manager.WeatherManager;
import com.galvono.launcher.module.AppInfo;
import com.galvono.launcher.module.MessageInfo;
import com.galvono.launcher.receiver.LauncherModel;
import com.galvono.launcher.util.Common;
import com.galvono.launcher.util.DimensionsComputer;
import com.galvono.launcher.util.FragmentUtil;
import com.galvono.launcher.util.ImageUtil;
import com.galvono.launcher.util.LauncherUtil;
import com.galvono.launcher.util.LayoutParamsUtil;
import com.galvono.launcher.util.PackageUtil;
import com.galvono.launcher.util.SoundUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends FragmentActivity implements HttpInterface {

	/**
	 * Package names that serve two purposes: they are default values for tile slots, and they are
	 * the keys that select a bundled icon and a download source when the package is not installed.
	 */
	public static final String KEY_APP_PACKAGENAME_CLOUD = "com.cloud.tv";
	public static final String KEY_APP_PACKAGENAME_STORE = "com.guozi.appstore";

	public static final String KEY_APP_PACKAGENAME_TT = "com.android.wappush";

	public static final String KEY_APP_PACKAGENAME_ZHIBO = "com.qipo";

	/**
	 * What codes for mHandler: KEY_UPDATE_SYSTEM refreshes the clock, KEY_UPDATE_WALLPAPER picks a
	 * bundled background, KEY_UPDATE_MESSAGE toasts the newest push, and the wallpaper codes load,
	 * show or hide the pushed overlay image.
	 */
	public static final int KEY_UPDATE_MESSAGE = 10003;

	public static final int KEY_UPDATE_MESSAGE_SET_WALLPAPER = 10005;
	public static final int KEY_UPDATE_MESSAGE_SET_WALLPAPER_GONE = 10006;

	public static final int KEY_UPDATE_MESSAGE_WALLPAPER = 10004;
	public static final int KEY_UPDATE_SYSTEM = 10001;
	public static final int KEY_UPDATE_WALLPAPER = 10002;

	private static final String TAG = "ActivityMain";

	/**
	 * Holds the activity that onCreate assigns; the static handler and the listeners use it for
	 * resources, toasts and launching activities, so a message handled before onCreate finds it
	 * null.
	 */
	private static Context mContext;

	private static TextView mData;
	private static List<MessageInfo> mList_messageinfo;
	public static MessageInfoManager mMessageInfoManager;

	/**
	 * Created with no looper argument, so it binds to the looper of the thread that initialises
	 * this class, and every case below touches views directly from that thread.
	 */
	public static Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case KEY_UPDATE_SYSTEM:
				// mTime stays null until onCreate has found the views, so a clock tick that
				// arrives earlier is ignored instead of touching missing views.
				if (mTime != null) {
					mTime.setText(LauncherUtil.getSystemTime(LauncherApplication.mContex));
					mData.setText((String) LauncherUtil.getData().get("data"));
					mWeeks.setText((String) LauncherUtil.getData().get("weeks"));
					(new LauncherUtil()).setTextViewTypeface(mContext, mData, Typeface.NORMAL, 18);
					(new LauncherUtil()).setTextViewTypeface(mContext, mWeeks,Typeface.NORMAL, 14);
					(new LauncherUtil()).setTextViewTypeface(mContext, mTime, Typeface.NORMAL, 46);
				}
				break;
			case KEY_UPDATE_WALLPAPER:
				// arg1 holds a wallpaper number from 1 to 4. Any other value matches no case and
				// leaves the current background as it is; initwallpaper maps stored values above 4
				// back to 1.
				switch (msg.arg1) {
				case 1:
					mRelativeLayout_wallpaper.setBackgroundResource(R.drawable.bg_wallpaper_1);
					break;
				case 2:
					mRelativeLayout_wallpaper.setBackgroundResource(R.drawable.bg_wallpaper_2);
					break;
				case 3:
					mRelativeLayout_wallpaper.setBackgroundResource(R.drawable.bg_wallpaper_3);
					break;
				case 4:
					mRelativeLayout_wallpaper.setBackgroundResource(R.drawable.bg_wallpaper_4);
					break;
				default:
					break;
				}
				break;
			case KEY_UPDATE_MESSAGE:
				// The cached list is refreshed from the manager on every message, but only its
				// first entry is announced.
				mList_messageinfo=getMessageManager().getMessageInfoText();
				if (mList_messageinfo != null) {
					if (mList_messageinfo.size() > 0) {
						MessageInfo mssg = mList_messageinfo.get(0);
						if (mssg.getType().equals(MessageInfoManager.PUSH_TYPE_APK)) {
							String packagename = mssg.getPackagename();
							String classname = mssg.getClassname();
							// For an APK push that names this launcher, classname carries a
							// version number. For example, classname "12" against an installed
							// version code of 11 shows the toast, while "11" shows nothing. A push
							// for any other package, or of any other type, is always toasted.
							if (packagename != null && classname != null && packagename.equals("com.galvono.launcher")) {
								// only announce an update of this launcher when the pushed version is newer
								if (Integer.valueOf(classname) > PackageUtil.getAPKVersionCode(mContext, packagename))
									(new LauncherUtil()).sendPushToast(mssg.getTitle(), mssg.getContent());
							} else
								(new LauncherUtil()).sendPushToast(mssg.getTitle(), mssg.getContent());
						} else {
							(new LauncherUtil()).sendPushToast(mssg.getTitle(), mssg.getContent());
						}
					}
				}

				break;

			case KEY_UPDATE_MESSAGE_WALLPAPER:
				getMessageManager().setMessageWallpaperList();
				break;

			case KEY_UPDATE_MESSAGE_SET_WALLPAPER:
				// obj must be the image URL as a String. The overlay is made visible before
				// loading starts, so while the load runs the translucent stub from options is
				// shown over the wallpaper.
				String url = (String) msg.obj;

				mRelativeLayout_push_wallpaper.setVisibility(View.VISIBLE);
				imageLoader.displayImage(url, mRelativeLayout_push_wallpaper, options, animateFirstListener);

				break;

			case KEY_UPDATE_MESSAGE_SET_WALLPAPER_GONE:
				// Hiding the overlay shows the background of mRelativeLayout_wallpaper that lies
				// underneath it.
				mRelativeLayout_push_wallpaper.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Filled only when displayMetricsUtil runs, which happens on a DPAD_UP press in the
	 * controller; until then both are 0.
	 */
	public int screenHeight;
	public int screenWidth;

	/**
	 * Reassigned to different preference files by initwallpaper ("wallpaperinfo") and setAppIcon
	 * ("appicons"), so it refers to whichever of them ran last.
	 */
	private SharedPreferences spf;
	private static ImageView mRelativeLayout_push_wallpaper;
	public static RelativeLayout mRelativeLayout_wallpaper;
	private WeatherManager mWeatherManager;
	private static TextView mWeeks;
	private static TextView mTime;
	private ImageView mImageView_center_bottom;
	private ImageView mImageView_center_left;
	private ImageView mImageView_center_ok;
	private ImageView mImageView_center_right;
	private ImageView mImageView_center_top;
	private ImageView mImageView_menu;

	private LinearLayout mLinearLayout_appicno;
	/**
	 * Overlay of direction buttons. onKeyDown shows it and gives it focus, and
	 * mRunnable_controller hides it again.
	 */
	private RelativeLayout mRelativeLayout_controller;

	private FragmentMainMesssage fragmentMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Must be assigned before any handler message runs, because the static handler and
		// listeners read mContext.
		mContext = this;

		DimensionsComputer.getInstance().activate(this);

		mTime = (TextView) findViewById(R.id.id_main_textview_time);
		mData = (TextView) findViewById(R.id.id_main_textview_data);
		
		mWeeks = (TextView) findViewById(R.id.id_main_textview_weeks);

		mRelativeLayout_controller = (RelativeLayout) findViewById(R.id.id_main_controller_rela);
		mRelativeLayout_wallpaper = (RelativeLayout) findViewById(R.id.id_main_rela_wallpaper);
		mRelativeLayout_push_wallpaper = (ImageView) findViewById(R.id.id_rela_wallpaper);
		
		mLinearLayout_appicno = (LinearLayout) findViewById(R.id.id_main_lin_appicon);

		// This listener only receives keys while the overlay has focus, which onKeyDown requests
		// each time it shows the overlay.
		mRelativeLayout_controller.setOnKeyListener(controllerOnKeyListener);

		mImageView_center_ok = (ImageView) findViewById(R.id.id_main_controller_center_imageview);

		mImageView_center_top = (ImageView) findViewById(R.id.id_main_controller_top_textview);
		mImageView_center_bottom = (ImageView) findViewById(R.id.id_main_controller_bottom_textview);
		mImageView_center_left = (ImageView) findViewById(R.id.id_main_controller_left_textview);
		mImageView_center_right = (ImageView) findViewById(R.id.id_main_controller_right_textview);
		
		mImageView_menu=(ImageView) findViewById(R.id.id_mian_image_menu);
		mImageView_menu.setOnClickListener(menu_onclick);

		// Sends a message instead of setting the background directly, so the wallpaper is applied
		// on a later pass of the looper, after onCreate returns.
		initwallpaper();
		
		// Fills the clock once right away, so the text does not stay empty until the first
		// KEY_UPDATE_SYSTEM message arrives.
		mTime.setText(LauncherUtil.getSystemTime(LauncherApplication.mContex));
		mData.setText((String) LauncherUtil.getData().get("data"));
		mWeeks.setText((String) LauncherUtil.getData().get("weeks"));

		// Lists the installed apps and stores each one through APPManager on a worker thread,
		// keeping that work off the UI thread; nothing in this class waits for it to finish.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new PackageUtil(mContext);
				List<AppInfo> list = PackageUtil.getAllApps();
				APPManager dao = new APPManager();
				for (int i = 0; i < list.size(); i++) {
					dao.InsertAppInfo(list.get(i));
				}
			}
		}).start();
		
		// Tags are set before startWork, and the push api_key is read from the manifest meta-data
		// of this activity.
		List<String> tags=LauncherUtil.getTagsList(Common.PUSH_TAG);
		PushManager.setTags(this.getApplicationContext(), tags);
		PushManager.startWork(getApplicationContext(), 0,LauncherUtil.getMetaValue(ActivityMain.this, "api_key"));
		
		// Builds the static display options that the KEY_UPDATE_MESSAGE_SET_WALLPAPER case uses: a
		// translucent image for the stub, empty and failure states, caching in memory and on disc,
		// and a 500 ms fade-in.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.translucent)
				.showImageForEmptyUri(R.drawable.translucent).showImageOnFail(R.drawable.translucent).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 是否在SD卡上缓存
				.displayer(new FadeInBitmapDisplayer(500)).build();
		mWeatherManager = new WeatherManager(this);
		// Creates the message manager on first use, bound to mHandler, and loads the current
		// message list.
		mList_messageinfo=getMessageManager().getMessageInfoText();
		
		// The manifest channel value picks a version file named json_<channel>.txt; the channel
		// "tongyong" uses the shared json.txt file instead.
		String mChannel
		=LauncherUtil.getMetaValue(this, "UMENG_CHANNEL");
		String url="http://www.tvhome.example/upload/json_"+mChannel+".txt";
		String tongyong = "tongyong";
		if(mChannel.equals(tongyong)){
			url="http://www.tvhome.example/upload/json.txt";
		}		
		// The "update" flag is the same flag that OnJSONSuccess checks before it compares version
		// codes.
		mWeatherManager.getWeatherJson(url, "update");
		
		fragmentMain=new FragmentMainMesssage();
		FragmentManager fram=getSupportFragmentManager();
		FragmentTransaction transaction = fram.beginTransaction();
		transaction.setCustomAnimations(R.animator.move_in,R.animator.move_out);
		transaction.replace(R.id.id_main_framelayout, fragmentMain);
		// commitAllowingStateLoss lets the transaction go through even if the activity state has
		// already been saved, where a plain commit would throw.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Lazily creates one shared manager and hands it mHandler. The check is not synchronized, so
	 * callers on the worker thread and on the UI thread could race on the first creation.
	 */
	public static MessageInfoManager getMessageManager(){
		if (mMessageInfoManager == null) {
			mMessageInfoManager = new MessageInfoManager(mHandler);
		}
		return mMessageInfoManager;
	}

	private void initwallpaper() {
		spf = getSharedPreferences("wallpaperinfo", MODE_PRIVATE);
		// A missing preference defaults to wallpaper 1, and values above 4 also fall back to 1.
		int wallpaper_id = spf.getInt("wallpaper_id", 1);
		if (wallpaper_id > 4)
			wallpaper_id = 1;
		Message msg = new Message();
		msg.arg1 = wallpaper_id;
		msg.what = KEY_UPDATE_WALLPAPER;
		mHandler.sendMessage(msg);
	}

	/**
	 * Rebuilds the five bottom tiles from the "appicons" preferences, where each widget_keyN holds
	 * a package name or an internal key. The default slots differ for the "7po" channel. It runs
	 * on every onResume, and removeAllViews first keeps the tiles from being added twice.
	 */
	private void setAppIcon() {
		spf = getSharedPreferences("appicons", MODE_PRIVATE);
		
		String widget_1,widget_2,widget_3,widget_4,widget_5;
		String mChannel=LauncherUtil.getMetaValue(this, "UMENG_CHANNEL");
		if(mChannel.equals("7po")){
			widget_1=spf.getString("widget_key1", ActivityAPP.KEY_APP_PACKAGENAME_CLEAR);
			widget_2=spf.getString("widget_key2", KEY_APP_PACKAGENAME_ZHIBO);
			widget_3=spf.getString("widget_key3", KEY_APP_PACKAGENAME_TT);
			widget_4=spf.getString("widget_key4", KEY_APP_PACKAGENAME_STORE);
			widget_5=spf.getString("widget_key5", ActivityAPP.KEY_APP_PACKAGENAME_SETTING);
		}else{
			widget_1=spf.getString("widget_key1", ActivityAPP.KEY_APP_PACKAGENAME_CLEAR);
			widget_2=spf.getString("widget_key2", ActivityAPP.KEY_APP_PACKAGENAME_WEATHER);
			widget_3=spf.getString("widget_key3", ActivityAPP.KEY_APP_PACKAGENAME_NEWS);
			widget_4=spf.getString("widget_key4", ActivityAPP.KEY_APP_PACKAGENAME_SETTING);
			widget_5=spf.getString("widget_key5", KEY_APP_PACKAGENAME_CLOUD);
		}
		List<String> listAppIcon = new ArrayList<String>();
		listAppIcon.add(widget_1);
		listAppIcon.add(widget_2);
		listAppIcon.add(widget_3);
		listAppIcon.add(widget_4);
		listAppIcon.add(widget_5);
		
		mLinearLayout_appicno.removeAllViews();
		
		for (int i = 0; i < listAppIcon.size(); i++) {
			// Each tile is inflated without a parent. item_focus is the view that receives focus
			// and clicks, while item_rela is the view that scales.
			RelativeLayout convertView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.activity_app_item, null);
			final RelativeLayout item_rela = (RelativeLayout) convertView
					.findViewById(R.id.id_app_item_rela);
			final ImageView item_icon = (ImageView) convertView
					.findViewById(R.id.id_app_item_icon_imageview);
			final ImageView item_focus = (ImageView) convertView
					.findViewById(R.id.id_app_item_focus_imageview);
			final ImageView item_bg = (ImageView) convertView
					.findViewById(R.id.id_app_item_icon_imageview_bg);
			final TextView item_name = (TextView) convertView
					.findViewById(R.id.id_app_item_name_textview);
			
			(new LayoutParamsUtil(mContext)).setMainBottomLayout(item_bg, item_focus, item_icon, item_name);
			
			final String packagename = listAppIcon.get(i);
			
			// The internal keys map to bundled icons and to activities inside this app; any other
			// value is treated as the package name of an external app.
			if (packagename != null) {
				if (packagename.equals(ActivityAPP.KEY_APP_PACKAGENAME_CLEAR)) {
					final String key = ActivityAPP.KEY_APP_PACKAGENAME_CLEAR;
					setAppIconBottom(key,R.drawable.recycle_bin,"一键清理", item_icon, item_name);
					item_focus.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Toast.makeText(mContext, "一键清理", Toast.LENGTH_SHORT).show();
							// 一键清理功能
							new ClaerManager().clean(mContext);
						}
					});
				}else if(packagename.equals(ActivityAPP.KEY_APP_PACKAGENAME_WEATHER)){
					String key=ActivityAPP.KEY_APP_PACKAGENAME_WEATHER;
					setAppIconBottom(key,R.drawable.bg_app_icon_weather,"天气预报", item_icon, item_name);
					item_focus.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent=new Intent();
							intent.setClass(mContext, ActivityWeather.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mContext.startActivity(intent);
						}
					});
				}else if(packagename.equals(ActivityAPP.KEY_APP_PACKAGENAME_MARKET)){
					String key=ActivityAPP.KEY_APP_PACKAGENAME_MARKET;
					setAppIconBottom(key,R.drawable.app_store,"每周一荐", item_icon, item_name);
					item_focus.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent=new Intent();
							intent.setClass(mContext, ActivityMarket.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mContext.startActivity(intent);
						}
					});
				}else if(packagename.equals(ActivityAPP.KEY_APP_PACKAGENAME_NEWS)){

					String key=ActivityAPP.KEY_APP_PACKAGENAME_NEWS;
					setAppIconBottom(key,R.drawable.bg_app_icon_news,"地区新闻", item_icon, item_name);
					item_focus.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent=new Intent();
							intent.setClass(mContext, ActivityNews.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mContext.startActivity(intent);
						}
					});
				}else if(packagename.equals(ActivityAPP.KEY_APP_PACKAGENAME_SETTING)){
					
					String key=ActivityAPP.KEY_APP_PACKAGENAME_SETTING;
					setAppIconBottom(key,R.drawable.setting,"酷视设置", item_icon, item_name);
					item_focus.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent=new Intent();
							intent.setClass(mContext, ActivityCenter.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mContext.startActivity(intent);
						}
					});
				}else {
					// For an external package, an installed app supplies its own icon with rounded
					// corners. If it is not installed, only the four known packages get a bundled
					// icon, and any other package keeps the default image from the layout.
					Drawable draw = PackageUtil.getDrawable(mContext, packagename);
					if (draw != null) {
						Bitmap bitmap = ImageUtil.getRoundedCornerBitmap(ImageUtil.convertDrawable2BitmapSimple(draw));
						if(bitmap!=null)
						item_icon.setImageBitmap(bitmap);
					}else{
						if(packagename.equals(KEY_APP_PACKAGENAME_CLOUD)){
							String key=KEY_APP_PACKAGENAME_CLOUD;
							setAppIconBottom(key,R.drawable.app_icon_cloud,"云直播", item_icon, item_name);
						}else if(packagename.equals(KEY_APP_PACKAGENAME_STORE)){
							String key=KEY_APP_PACKAGENAME_STORE;
							setAppIconBottom(key,R.drawable.qipo_store,"奇珀市场", item_icon, item_name);
						}else if(packagename.equals(KEY_APP_PACKAGENAME_TT)){
							String key=KEY_APP_PACKAGENAME_TT;
							setAppIconBottom(key,R.drawable.qipo_tuitui,"奇珀推推", item_icon, item_name);
						}else if(packagename.equals(KEY_APP_PACKAGENAME_ZHIBO)){
							String key=KEY_APP_PACKAGENAME_ZHIBO;
							setAppIconBottom(key,R.drawable.qipo_zhibo,"阿狸直播", item_icon, item_name);
						}
					}
					// When the app is installed, its real label replaces the bundled label that
					// setAppIconBottom set.
					String name =PackageUtil.getName(mContext, packagename);
					if(name!=null)
					item_name.setText(name);
					// Clicking either launches the installed app or offers a download for it; see
					// AppOnClickLisener.
					item_focus.setOnClickListener(new AppOnClickLisener(packagename));
				}
				// On gaining focus the tile plays a sound and scales from 1.0 to 1.1 around its
				// centre over 300 ms. fillAfter keeps it enlarged until it loses focus, when the
				// reverse animation runs and the text colour is restored.
				item_focus.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// 焦点获得状态
							SoundUtils.getInstance().focus();
							ScaleAnimation anim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							AccelerateInterpolator inter = new AccelerateInterpolator();
							anim.setInterpolator(inter);
							anim.setFillAfter(true);
							anim.setDuration(300);
							item_rela.startAnimation(anim);
							item_name.setTextColor(mContext.getResources().getColor(R.color.white2));
						} else {
							// 焦点失去状态
							ScaleAnimation anim = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							AccelerateInterpolator inter = new AccelerateInterpolator();
							anim.setInterpolator(inter);
							anim.setFillAfter(true);
							anim.setDuration(300);
							item_rela.startAnimation(anim);
							item_name.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					}
				});
				// A fixed pixel size, which does not depend on screen density.
				int width = 214;
				int height = 240;
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				mLinearLayout_appicno.addView(convertView, layoutParams);
			}
		}
	}

	/**
	 * Rounded bitmaps are cached by key in the application-wide mBitmaps map, so the tile rebuilds
	 * on each onResume reuse them instead of decoding again. The image and label are set only when
	 * a bitmap is available; otherwise both keep their layout defaults.
	 */
	public void setAppIconBottom(String key,int id,String name,ImageView image,TextView textview){
		
		Bitmap bitmap=null;
		if(LauncherApplication.getInstance().mBitmaps.containsKey(key)){
			bitmap=LauncherApplication.getInstance().mBitmaps.get(key);
		}else{
			ImageUtil mImageUtil=new ImageUtil();
			bitmap= mImageUtil.readBitmap(this, id);
			bitmap=ImageUtil.getRoundedCornerBitmap(bitmap);
			LauncherApplication.getInstance().mBitmaps.put(key, bitmap);
		}
		if(bitmap!=null){
			image.setImageBitmap(bitmap);
			textview.setText(name);
		}
	}
	
	/**
	 * Logs the screen size and the top edge of the visible frame, which is the height of the
	 * status bar, and stores the width and height in the public fields.
	 */
	public void displayMetricsUtil(){  
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        screenWidth = dm.widthPixels;  
        screenHeight = dm.heightPixels;  
          
        //取得窗口属性 
        Rect outRect=new Rect();  
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);  
          
        //状态栏高度 
        int barHeight_1 =outRect.top; 
          
        Log.d(TAG, "Width:"+screenWidth+" & Height:"+screenHeight+" & BarHeight:"+barHeight_1);
    } 

	/**
	 * Hides the controller overlay with its hide animation; onKeyDown posts this runnable 10
	 * seconds after it shows the overlay.
	 */
	Runnable mRunnable_controller = new Runnable() {
		public void run() {
			mRelativeLayout_controller.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.style_popupwindow_hide));
			mRelativeLayout_controller.setVisibility(View.GONE);
		};
	};
	/**
	 * Opens the full app list; "postion" is the exact extra key that ActivityAPP receives.
	 */
	View.OnClickListener menu_onclick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, ActivityAPP.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("postion", "all");
			ActivityMain.this.startActivity(intent);
		}
	};
	/**
	 * Centre and Enter open the list at "all", while Up, Down, Left and Right open it at positions
	 * "0" to "3", each with a slide transition that matches the direction. It returns false for
	 * every key, so the event keeps propagating after the activity has been started.
	 */
	View.OnKeyListener controllerOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
					mImageView_center_ok.setPressed(true);
					Intent intent = new Intent();
					intent.setClass(mContext, ActivityAPP.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("postion", "all");
					ActivityMain.this.startActivity(intent);
					break;
				case KeyEvent.KEYCODE_ENTER:
					mImageView_center_ok.setPressed(true);
					Intent intent1 = new Intent();
					intent1.setClass(mContext, ActivityAPP.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent1.putExtra("postion", "all");
					ActivityMain.this.startActivity(intent1);
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					mImageView_center_top.setPressed(true);
					displayMetricsUtil();
					Intent intent2 = new Intent();
					intent2.setClass(mContext, ActivityAPP.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent2.putExtra("postion", "0");
					ActivityMain.this.startActivity(intent2);
					// overridePendingTransition has to follow startActivity for it to replace the
					// default transition.
					ActivityMain.this.overridePendingTransition(R.anim.style_activity_in_from_bottom, R.anim.style_activity_out_to_top);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					mImageView_center_bottom.setPressed(true);
					Intent intent3 = new Intent();
					intent3.setClass(mContext, ActivityAPP.class);
					intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent3.putExtra("postion", "1");
					ActivityMain.this.startActivity(intent3);
					ActivityMain.this.overridePendingTransition(R.anim.style_activity_in_from_top, R.anim.style_activity_out_to_bottom);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					mImageView_center_left.setPressed(true);
					Intent intent4 = new Intent();
					intent4.setClass(mContext, ActivityAPP.class);
					intent4.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent4.putExtra("postion", "2");
					ActivityMain.this.startActivity(intent4);
					ActivityMain.this.overridePendingTransition(R.anim.style_activity_in_from_right, R.anim.style_activity_out_to_left);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					mImageView_center_right.setPressed(true);
					Intent intent5 = new Intent();
					intent5.setClass(mContext, ActivityAPP.class);
					intent5.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent5.putExtra("postion", "3");
					ActivityMain.this.startActivity(intent5);
					ActivityMain.this.overridePendingTransition(R.anim.style_activity_in_from_left, R.anim.style_activity_out_to_right);
					break;
				}
			}
			return false;
		}
	};

	/**
	 * Holds the package name of one tile and decides, at click time, whether to launch that app or
	 * offer to download it.
	 */
	private class AppOnClickLisener implements OnClickListener {
		private String pkgname;

		public AppOnClickLisener(String packagename) {
			pkgname = packagename;
		}

		public void onClick(View v) {
			// An installed package starts from its launch intent, and PackageUtil.openApp is the
			// fallback when no launch intent exists. For the four known packages that are not
			// installed, a download dialog appears only while the network is connected; without a
			// network the click does nothing. Any other missing package shows a toast.
			if (PackageUtil.isPackageAlreadyInstalled(mContext, pkgname)) {
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgname);

				if (intent != null) {
					Log.d("ActivityMain","intent != null");
					mContext.startActivity(intent);
				} else {
					PackageUtil.openApp(mContext, pkgname);
				}
			} else {
				if (pkgname.equals(KEY_APP_PACKAGENAME_CLOUD)) {
					if(LauncherUtil.isNetworkConnected(mContext))
					FragmentUtil.getFragmentUtil().showDownApk(mContext, "云直播安装中", null, "http://livetv.example/platform/spread_download/13111/");
				} else if (pkgname.equals(KEY_APP_PACKAGENAME_STORE)) {
					if(LauncherUtil.isNetworkConnected(mContext))
					FragmentUtil.getFragmentUtil().showDownApk(mContext, "奇珀市场安装中", null, "http://downloads.appvendor.example/new_release/AppStore_Latest.apk");
				} else if (pkgname.equals(KEY_APP_PACKAGENAME_TT)) {
					if(LauncherUtil.isNetworkConnected(mContext))
					FragmentUtil.getFragmentUtil().showDownApk(mContext, "奇珀推推安装中", null, "http://downloads.appvendor.example/new_release/7PoTT_Latest.apk");
				} else if (pkgname.equals(KEY_APP_PACKAGENAME_ZHIBO)) {
					if(LauncherUtil.isNetworkConnected(mContext))
					FragmentUtil.getFragmentUtil().showDownApk(mContext, "阿狸直播安装中", null, "http://downloads.appvendor.example/new_release/AliLive_Latest.apk");
				} else {
					LauncherUtil.sendToast(mContext, "软件不存在");
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Log.d(TAG, "onKeyDown()--->>keyCode:"+keyCode);
		// Back and Menu both toggle the controller overlay. When it opens, the pending hide
		// runnable is removed before a new one is posted, so pressing repeatedly restarts the
		// 10-second timer rather than stacking several hides.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			if (mRelativeLayout_controller.getVisibility() == View.GONE) {
				mRelativeLayout_controller.setVisibility(View.VISIBLE);
				mRelativeLayout_controller.startAnimation(AnimationUtils.loadAnimation(this, R.anim.style_popupwindow_show));
				mHandler.removeCallbacks(mRunnable_controller);
				mHandler.postDelayed(mRunnable_controller, 1000 * 10);
				// Focus must move to the overlay so that controllerOnKeyListener receives the
				// following direction keys.
				mRelativeLayout_controller.requestFocus();
			} else {
				mRelativeLayout_controller.setVisibility(View.GONE);
			}
		}
		// Returns false without calling super.onKeyDown.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()--->>>开始注册各个定时机制");
		// Each register call is paired with a cancel call in onPause, so the alarms fire only
		// while this activity is in the foreground. setAppIcon runs here so that changes to the
		// slot preferences show up on return.
		registerWallpaper();
		registerUpdateNews();
		registerUpdateNewsUI();
		setAppIcon();
		// The MobclickAgent onResume and onPause calls are paired, one in each lifecycle method.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()--->>>取消各个定时机制");
		cancelRegisterWallpaper();
		cancelRegisterNews();
		cancelRegisterNewsUI();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop()--->>>");
	}

	/**
	 * Each register method starts a repeating wakeup alarm on elapsed time that first fires
	 * immediately and then broadcasts its action to LauncherModel: wallpaper every 15 s, news data
	 * every 5 minutes and news UI every 30 s.
	 */
	private void registerWallpaper() {
		Intent intent = new Intent();
		intent.setClass(mContext, LauncherModel.class);
		intent.setAction(Common.ACTION_WALLPAPER_DATA);
		// All three PendingIntents use request code 0, but they differ by action, so each is a
		// separate PendingIntent. Registering again replaces the existing alarm for the same
		// PendingIntent rather than adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		long time = SystemClock.elapsedRealtime();// 系统时间
		// 设置重复更新时间间隔(15s)
		int duration = 15000;
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, duration, sender);// 重复执行同一个work
	}

	private void registerUpdateNews() {
		Intent intent = new Intent();
		intent.setClass(mContext, LauncherModel.class);
		intent.setAction(Common.ACTION_NEWS_DATA);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		long time = SystemClock.elapsedRealtime();// 系统时间
		// 设置重复更新时间间隔(5分钟)
		int duration = 300000;
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, duration, sender);// 重复执行同一个work
	}
	
	private void registerUpdateNewsUI() {
		Intent intent = new Intent();
		intent.setClass(mContext, LauncherModel.class);
		intent.setAction(Common.ACTION_NEWS_UI);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		long time = SystemClock.elapsedRealtime();// 系统时间
		// 设置重复更新时间间隔(30s)
		int duration = 30000;
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, duration, sender);// 重复执行同一个work
	}

	/**
	 * Builds an Intent with the same component and action as registerWallpaper, so the
	 * PendingIntent matches the registered one and cancel removes that alarm.
	 */
	private void cancelRegisterWallpaper() {
		Log.i(TAG, "取消壁纸定时器");
		Intent intent = new Intent(mContext, LauncherModel.class);
		intent.setAction(Common.ACTION_WALLPAPER_DATA);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}
	
	private void cancelRegisterNews() {
		Log.i(TAG, "取消请求网络新闻数据定时器");
		Intent intent = new Intent(mContext, LauncherModel.class);
		intent.setAction(Common.ACTION_NEWS_DATA);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}
	
	private void cancelRegisterNewsUI() {
		Log.i(TAG, "取消请求网络新闻数据定时器");
		Intent intent = new Intent(mContext, LauncherModel.class);
		intent.setAction(Common.ACTION_NEWS_UI);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}


	/**
	 * The plain HTTP callbacks below are empty; only OnJSONSuccess acts on replies.
	 */
	@Override
	public void OnHttpSuccess(String flag, String content) {
		
	}


	@Override
	public void OnHttpFailure(String flag, String content) {
		
	}


	@Override
	public void OnHttpStart(String flag) {
		
	}


	/**
	 * Acts only on the "update" reply from onCreate. The versioncode string is compared with the
	 * installed version of this package, so for example "15" against 14 opens a download dialog
	 * with the given url, while an equal or lower number does nothing. A JSONException is only
	 * printed.
	 */
	@Override
	public void OnJSONSuccess(int tag, String content, String flag) {
		if(flag.equals("update")){
			try {
				JSONObject jsonObject=new JSONObject(content);
				String versioncode = jsonObject.getString("versioncode");
				if(Integer.valueOf(versioncode)>PackageUtil.getAPKVersionCode(mContext, getPackageName())){
					FragmentUtil.getFragmentUtil().showDownApk(mContext, "酷视桌面最新版", null, jsonObject.getString("url"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void OnJSONFailure(String flag) {
		
	}
	
	/**
	 * Shows the welcome dialog when the "welcome" preferences hold no state or hold "0". The next
	 * button advances the ViewFlipper by one page.
	 */
	public void showSplashDialog() {
		SharedPreferences spf = getSharedPreferences("welcome", MODE_PRIVATE);
		String re = spf.getString("state", "0");
		if (re.equals("0")) {
			View layout = getLayoutInflater().inflate(R.layout.activity_splash, null);

			final Dialog dialog = new Dialog(this, R.style.dialog_interact);
			dialog.setContentView(layout);

			final ViewFlipper mViewFlipper = (ViewFlipper) layout.findViewById(R.id.id_splash_viewflipper);
			final Button mButton_next = (Button) layout.findViewById(R.id.id_splash_button_next);

			mButton_next.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					mViewFlipper.showNext();
				}
			});
			dialog.show();
		}
	}
	/**
	 * Assigned in onCreate and read by the static handler when it loads the pushed wallpaper.
	 */
	static DisplayImageOptions options;

	/**
	 * The shared ImageLoader singleton, used only for the pushed wallpaper overlay.
	 */
	static ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Passed to displayImage together with options for each pushed wallpaper load.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}
