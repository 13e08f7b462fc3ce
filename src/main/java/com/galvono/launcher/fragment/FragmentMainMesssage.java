/*
 * Drives a home panel with three tiles: weather, a random news item and a random video item. A
 * static Handler chains the updates: the news step posts the video step, and the video step posts
 * the weather step. Weather replies come back through the HttpInterface callback OnJSONSuccess,
 * matched by the tag each request was sent with. Views, lists, context and preferences are static
 * so the Handler can reach them, which means onCreateView and onActivityCreated must run before
 * any message arrives. Tapping the video tile either hands the shown entry to an external player
 * or downloads and installs that player on a background thread.
 */
package com.galvono.launcher.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvono.launcher.ActivityWeather;
import com.galvono.launcher.R;
import com.galvono.launcher.impl.HttpInterface;
import com.galvono.launcher.manager.MoreTVManager;
import com.galvono.launcher.manager.NewsManager;
import com.galvono.launcher.manager.WeatherManager;
import com.galvono.launcher.module.MoreTVInfo;
import com.galvono.launcher.module.News;
import com.galvono.launcher.util.LauncherUtil;
import com.galvono.launcher.util.PackageUtil;
import com.galvono.launcher.util.WeatherUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentMainMesssage extends Fragment implements HttpInterface {

	/**
	 * 当前Log
	 */
	private final String TAG = "FragmentMainMesssage";
	/**
	 * Static copy of the hosting activity, set in onActivityCreated. The static Handler and
	 * setWeather read it, and the Handler skips the news and video steps while it is still null.
	 */
	private static Context mContext = null;
	private RelativeLayout mRelativelayout_weather,mRelativelayout_news,mRelativelayout_moive;
	private TextView mTextView_weather_address,mTextView_weather_status_title,mTextView_weather_wendu,
					mTextView_weather_wendu_shang,mTextView_weather_wendu_xia,
					mTextView_news_title_tag,mTextView_moive_title_tag;
	private ImageView mImage_weather_status,mImage_weather_bg;
	private LayoutInflater inflater;
	private SharedPreferences spf2;//存储widget的更新状态
	/**
	 * This class only reads it, to supply the userId and token extras to the player.
	 */
	private static SharedPreferences spf;//存储SharrLearance的数据引用
	private static WeatherManager mWeatherManager = null;
	/**
	 * Message codes for mHandler. Each code's handler posts the next one, so sending
	 * KEY_UPDATE_NEWS refreshes all three tiles in order.
	 */
	public static final int KEY_UPDATE_NEWS = 10001;
	public static final int KEY_UPDATE_MORETV = 10002;
	public static final int KEY_UPDATE_WEATHER = 10003;
	/**
	 * Hour of the last weather observation, parsed in OnJSONSuccess. The KEY_UPDATE_WEATHER step
	 * compares it with the value from LauncherUtil.getTimestamp().
	 */
	public static int time = 0;
	AdapterView.OnItemSelectedListener moretv_onItemSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	/**
	 * Launches the player with the entry currently shown on the tile if its package is installed.
	 * Otherwise it offers a download when the network is up, or shows a toast when it is not.
	 */
	View.OnClickListener moretv_onclick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(PackageUtil.isPackageAlreadyInstalled(mContext,"com.moretv.tvapp")){
				if(list_moretv!=null && list_moretv.size() > 0){
					MoreTVInfo m = null;
					int id = 0;
					// The count text holds the random index plus one, as set by the handler, so a
					// displayed "3" selects list_moretv.get(2).
					id = Integer.valueOf(mTextView_moive_count.getText().toString()) - 1;
					m = list_moretv.get(id);
					Intent intent = new Intent();
			        intent.setAction("moretv.service.action");
			        intent.putExtra("UserID", spf.getString("userId", null));
			        intent.putExtra("Token", spf.getString("token", null));
			        // The player receives the entry's link data with ReturnMode=0 appended and
			        // also as a separate extra, together with the stored user id and token.
			        intent.putExtra("Data", m.getLink_data()+"&ReturnMode=0");
			        intent.putExtra("ReturnMode", 0);
			        intent.putExtra("launcher", 1);
			        Log.d(TAG, "Data:"+ m.getLink_data()+"  UserID:"+spf.getString("userId", null));
			        startActivity(intent);
				}
			}else{
				if(LauncherUtil.isNetworkConnected(mContext)){
					// No message is passed, so the dialog shows only the title and the progress
					// bar.
					showDownApk("正在安装Moretv播放器",null,"http://api.moretv.com.cn/download/MoreTV_Gen_Latest.apk");
				}else{
					LauncherUtil.sendToast(mContext, "网络状态异常");
				}
			}
		}
	};
	AdapterView.OnItemClickListener moretv_onItemClick = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
	};
	View.OnClickListener weather_onclick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// SINGLE_TOP reuses the weather activity if it is already on top, instead of stacking
			// another copy.
			Intent intent = new Intent(mContext,ActivityWeather.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	};
	View.OnClickListener news_onclick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// This follows the same convention as the video tile: the count text is the 1-based
			// index written by the KEY_UPDATE_NEWS step.
			if(list_news != null){
				int id = 0;
				id = Integer.valueOf(mTextView_news_count.getText().toString()) - 1;
				showDialog(list_news.get(id));
			}
		}
	};
	private static TextView mTextView_moive_count,mTextView_moive_title,mTextView_news_count,mTextView_news_title;
	private static List<MoreTVInfo> list_moretv;
	private static List<News> list_news;
	/**
	 * The no-argument constructor binds this Handler to the looper of the thread that initialises
	 * the class. Its cases then update views directly on that thread.
	 */
	public static Handler mHandler = new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case KEY_UPDATE_NEWS:
				if(mContext != null){
					list_news = NewsManager.getNewsManager(mContext).getNewsList();
					if(list_news != null && list_news.size()>0){
						//设置新闻到控件
						int id = new Random().nextInt(list_news.size());
						News n = list_news.get(id);
						mTextView_news_count.setText((id+1)+"");
						new LauncherUtil().setTextViewTypeface(mContext, mTextView_news_count, Typeface.BOLD, 46);
						mTextView_news_title.setText(n.getTitle());
						new LauncherUtil().setTextViewTypeface(mContext, mTextView_news_title, Typeface.ITALIC, 14);
					}
				}
				// This is posted even when the context or the list is missing, so the video and
				// weather steps still run.
				sendEmptyMessage(KEY_UPDATE_MORETV);
				break;
			case KEY_UPDATE_MORETV:
				if(mContext != null){
					list_moretv = MoreTVManager.getMoreTVManager(mContext).getMoreTVList();
					if(list_moretv != null && list_moretv.size()>0){
						//设置Moretv到控件
						int id = new Random().nextInt(list_moretv.size());
						MoreTVInfo mt = list_moretv.get(id);
						mTextView_moive_count.setText((id+1)+"");
						new LauncherUtil().setTextViewTypeface(mContext, mTextView_moive_count, Typeface.BOLD, 46);
						mTextView_moive_title.setText(mt.getTitle());
						new LauncherUtil().setTextViewTypeface(mContext, mTextView_moive_title, Typeface.ITALIC, 14);
					}
					// Posted only inside the context check, so when there is no context the chain
					// stops before the weather step.
					sendEmptyMessage(KEY_UPDATE_WEATHER);
				}
				break;
			case KEY_UPDATE_WEATHER:
				// Weather is refetched only when the current value is at least two above the last
				// observation hour. For example, 16 against 14 refetches, but 15 against 14 does
				// not.
				int time2 = Integer.valueOf(new LauncherUtil().getTimestamp());
				if(time2 - time >= 2){
					setWeather();
				}
				break;
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()---->>>");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart()---->>>");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated()---->>>");
		// Set before setWeather and before any handler message can use it. WeatherManager receives
		// this fragment as its HttpInterface, so replies arrive in OnJSONSuccess.
		mContext = this.getActivity();
		mWeatherManager = new WeatherManager(this);
		spf = getActivity().getSharedPreferences("moretvinfo", Context.MODE_PRIVATE);
		spf2 = getActivity().getSharedPreferences("widgetinfo", Context.MODE_PRIVATE);
		// The tag views were found in onCreateView, which the fragment lifecycle runs before this
		// callback, so they are already assigned here.
		new LauncherUtil().setTextViewTypeface(mContext, mTextView_news_title_tag, Typeface.BOLD, 20);
		new LauncherUtil().setTextViewTypeface(mContext, mTextView_moive_title_tag, Typeface.BOLD, 20);
		setWeather();//启动时直接更新天气信息
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()---->>>");
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_mian, container, false);
		mRelativelayout_weather = (RelativeLayout) view.findViewById(R.id.id_widget_weather);
		mRelativelayout_news = (RelativeLayout) view.findViewById(R.id.id_widget_news);
		mRelativelayout_moive = (RelativeLayout) view.findViewById(R.id.id_widget_moive);
		mTextView_weather_address = (TextView) view.findViewById(R.id.id_weather_textview_weizhi);
		mTextView_weather_status_title = (TextView) view.findViewById(R.id.id_weather_textview_status_title);
		mTextView_weather_wendu = (TextView) view.findViewById(R.id.id_weather_textview_wendu);
		mImage_weather_status = (ImageView) view.findViewById(R.id.id_weather_status_image);
		mTextView_weather_wendu_shang = (TextView) view.findViewById(R.id.id_weather_textview_wendu_shang);
		mTextView_weather_wendu_xia = (TextView) view.findViewById(R.id.id_weather_textview_wendu_xia);
		mImage_weather_bg = (ImageView)view.findViewById(R.id.id_weather_image_bg);
		mTextView_news_count = (TextView) view.findViewById(R.id.id_news_textview_count);
		mTextView_news_title = (TextView) view.findViewById(R.id.id_news_textview_title_content);
		mTextView_moive_count = (TextView) view.findViewById(R.id.id_moive_textview_count);
		mTextView_moive_title = (TextView) view.findViewById(R.id.id_moive_textview_title_content);
		mTextView_news_title_tag = (TextView) view.findViewById(R.id.id_news_textview_title_t);
		mTextView_moive_title_tag = (TextView) view.findViewById(R.id.id_moive_textview_title_t);
		mRelativelayout_weather.setOnClickListener(weather_onclick);
		mRelativelayout_moive.setOnClickListener(moretv_onclick);
		mRelativelayout_news.setOnClickListener(news_onclick);
		return view;
	}
	/**
	 * Issues two requests for the same city id, read from the weatherinfo preferences under the
	 * key url. The current-conditions reply is tagged "weilai" and the forecast reply "weilai2",
	 * and OnJSONSuccess uses these tags to tell them apart.
	 */
	private static void setWeather(){
		SharedPreferences weather = mContext.getSharedPreferences("weatherinfo", Context.MODE_PRIVATE);
		String id;
		//如果没有配置过首选项，就用预设城市编号
		id = weather.getString("url", "101010100");
		mWeatherManager.getWeatherJson("http://www.weather.com.cn/data/sk/"+id+".html","weilai");
		mWeatherManager.getWeatherJson("http://www.weather.com.cn/data/cityinfo/"+id+".html","weilai2");
	}
	
	/**
	 * Shows a news item's title and its HTML description in a dialog. The link button closes the
	 * dialog first, then passes the item's link to LauncherUtil.openUrl.
	 */
	public void showDialog(final News news){
		final Dialog dialog = new Dialog(getActivity(),R.style.dialog_interact);
		// This uses the inflater saved in onCreateView, so it depends on the view having been
		// created.
		View dialogView = inflater.inflate(R.layout.dialog_news, null);
		dialog.setContentView(dialogView);
		TextView title = (TextView)dialogView.findViewById(R.id.id_news_textview_title);
		title.setText(news.getTitle());
		TextView desc = (TextView)dialogView.findViewById(R.id.id_news_textview_desc);
		desc.setText(Html.fromHtml(news.getDescription()));
		Button button = (Button)dialogView.findViewById(R.id.id_news_button_link);
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
				LauncherUtil util = new LauncherUtil();
				util.openUrl(getActivity(), news.getLink());
			}
		});
		dialog.show();
	}
	
	public void showDownApk(String title,String msg,String url){
		Dialog dialog = new Dialog(getActivity(),R.style.dialog_interact);
		View dialogView = inflater.inflate(R.layout.dialog, null);
		dialog.setContentView(dialogView);
		TextView dialog_title = (TextView)dialogView.findViewById(R.id.id_dialog_down_title);
		dialog_title.setText(title);
		ProgressBar mProgressBar = (ProgressBar)dialogView.findViewById(R.id.id_dialog_down_pb);
		dialog.show();
		// Cancelling the dialog sets the shared cancelUpdate flag, which the download loop checks
		// after each chunk it writes.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelUpdate = true;
			}
		});
		// The progress bar and dialog are handed to the thread, which updates the bar and closes
		// the dialog itself.
		new downloadAPK(this.getActivity(),url,mProgressBar,dialog).start();
		//下载完成后,该线程自动执行安装.
	}
	/**
	 * Volatile because the UI thread writes it when the dialog is cancelled, while the download
	 * thread reads it.
	 */
	public volatile boolean cancelUpdate = false;
	/**
	 * Streams the file into the app's files directory as test.apk and advances the progress bar as
	 * bytes arrive. When the stream ends it calls installApk. The dialog is cancelled on normal
	 * exit and on any exception.
	 */
	public class downloadAPK extends Thread {
		
		private String down_path = null;
		private String save_path = null;
		private String file_name = "test.apk";
		private ProgressBar mProgressBar = null;
		private Context mContext = null;
		private Dialog dialog = null;
		
		public downloadAPK(Context context,String url,ProgressBar pb,Dialog dialog){
			this.mContext = context;
			this.down_path = url;
			this.mProgressBar = pb;
			this.dialog = dialog;
			// Reset here so that an earlier cancellation does not stop a new download.
			cancelUpdate = false;
		}
		
		
		@Override
		public void run() {
			super.run();
			try{
				URL url = new URL(down_path);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                // The content length becomes the progress maximum, and the progress value is the
                // running byte count.
                mProgressBar.setMax(length);
                InputStream is = conn.getInputStream();
                File file = this.mContext.getFilesDir();
                save_path = file.getPath();
                Log.d(TAG, "APK存储路径:"+save_path);
                File apk = new File(file, file_name);
                Log.d(TAG, "当前下载路径:"+apk.getPath());
                // Removes any file left by an earlier download before the new one is written.
                if(apk.exists())apk.delete();
                // The file name must match the one installApk looks for, which is test.apk.
                FileOutputStream fos = this.mContext.openFileOutput(file_name, Context.MODE_WORLD_READABLE);
                int count = 0;
                byte[] buf = new byte[512000];
                while(true){
                	int numread = is.read(buf);
                	count += numread;
                	mProgressBar.setProgress(count);
                	// read returns -1 at end of stream, which ends the loop and starts the
                	// install.
                	if(numread <= 0){
                		Log.d(TAG, "下载完成...");
                		installApk(mContext);
                		break;
                	}
                	fos.write(buf, 0, numread);
                	// Cancellation is checked after each chunk is written, so the loop ends
                	// without calling installApk.
                	if(cancelUpdate){
                		break;
                	}
                }
                fos.close();
                is.close();
                dialog.cancel();
			}catch(Exception e){
				e.printStackTrace();
				cancelUpdate = true;
				dialog.cancel();
			}
			
		}
	}
	
    /**
     * Opens the downloaded archive with an ACTION_VIEW intent carrying the package-archive MIME
     * type, which the platform routes to its installer. It returns quietly if the file is missing,
     * and any exception is only printed.
     */
    private void installApk(Context ctx) {    
    	try{
	        File file = ctx.getFilesDir();
	        File apkfile = new File(file,"test.apk");
	        Log.e(TAG, "安装APK路径:"+apkfile.getPath());
	        if (!apkfile.exists()) {    
	            return;    
	        }   
	        Intent i = new Intent(Intent.ACTION_VIEW);    
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
	        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");    
	        ctx.startActivity(i);
  
    	}catch(Exception e ){
    		e.printStackTrace();
    	}
    }  

	@Override
	public void OnHttpSuccess(String api, String response) {
		
	}

	@Override
	public void OnHttpFailure(String api, String content) {
		
	}

	@Override
	public void OnHttpStart(String api) {
		
	}

	/**
	 * Dispatches on the tag set in setWeather. "weilai" fills in the city and current temperature
	 * and records the observation hour. "weilai2" fills in the condition text, the temp1/temp2
	 * range, the icon and the background. Other tags are ignored.
	 */
	@Override
	public void OnJSONSuccess(int statusCode, String content, String key) {
		if(key.equals("weilai")){
			try {
				JSONObject json = new JSONObject(content);
				JSONObject jsonO = json.getJSONObject("weatherinfo");
				mTextView_weather_address.setText(jsonO.getString("city"));
				mTextView_weather_wendu.setText(jsonO.getString("temp"));
				// A time such as "14:05" splits into "14" and "05", so time becomes 14.
				String [] times = jsonO.getString("time").split(":");
				time = Integer.valueOf(times[0]);
				Log.d(TAG, "========当前天气更新时间:"+time);
				new LauncherUtil().setTextViewTypeface(mContext, mTextView_weather_wendu, Typeface.BOLD, 78);
				new LauncherUtil().setTextViewTypeface(mContext, mTextView_weather_address, Typeface.BOLD, 20);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}else if(key.equals("weilai2")){
			try {
				JSONObject json = new JSONObject(content);
				JSONObject jsonO = json.getJSONObject("weatherinfo");
				mTextView_weather_status_title.setText(jsonO.getString("weather"));
				new LauncherUtil().setTextViewTypeface(mContext, mTextView_weather_status_title, Typeface.BOLD, 20);
				mTextView_weather_wendu_shang.setText(jsonO.getString("temp1"));
				mTextView_weather_wendu_xia.setText(jsonO.getString("temp2"));
				// WeatherUtil maps the condition text to an icon resource. The background is then
				// picked from that icon, and an icon not listed below leaves the background
				// unchanged.
				int resId = new WeatherUtil().getWeatherWidget(jsonO.getString("weather"));
				mImage_weather_status.setImageResource(resId);
				switch(resId){
				case R.drawable.widget_tag_qing:
					mImage_weather_bg.setBackgroundResource(R.drawable.widget_qing);
					break;
				case R.drawable.widget_tag_xue:
					mImage_weather_bg.setBackgroundResource(R.drawable.widget_xue);
					break;
				case R.drawable.widget_tag_yu:
					mImage_weather_bg.setBackgroundResource(R.drawable.widget_yu);
					break;
				case R.drawable.widget_tag_yun:
					mImage_weather_bg.setBackgroundResource(R.drawable.widget_yun);
					break;
				default:
					break;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void OnJSONFailure(String content) {
		
	}
}
