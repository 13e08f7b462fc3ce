/*
 * Shows a weather forecast for a chosen district and lets the user pick another through a popup.
 * On creation, init fills the views from values cached in the "weatherinfo" preferences and
 * requests the forecast for the cached city code. The popup holds three cascading spinners:
 * choosing a province loads its cities, and choosing a city loads its districts. The chosen
 * district's code is kept in url, which the query button uses to request a new forecast. The JSON
 * reply comes back through OnJSONSuccess, is parsed into a Weather, and is passed through mHandler
 * to setWeatherUI, which refills today's views and the five following days.
 */
package com.galvono.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvono.launcher.impl.HttpInterface;
import com.galvono.launcher.manager.WeatherManager;
import com.galvono.launcher.module.CityInfo;
import com.galvono.launcher.module.ProvinceInfo;
import com.galvono.launcher.module.Weather;
import com.galvono.launcher.util.WeatherUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

/**
 * 天气类<br/>
 * 按城市编号从 http://m.weather.com.cn/data/{城市编号}.html 获取天气信息
 */
public class ActivityWeather extends Activity implements HttpInterface {

	private static final String TAG = "ActivityWeather";

	/**
	 * Message code that OnJSONSuccess posts with a parsed Weather; mHandler acts on no other what
	 * value.
	 */
	private final int UPDATE_WEAHTER = 10001;
	private TextView textview_city;           //城市
	private TextView textview_city_qu;        //区
	private TextView textview_city_date;          //今天
	private TextView textview_city_wd;            //温度 
	private TextView textview_city_weather_title; //天气标题
	private TextView textview_city_weather_fx;    //风向
	private TextView textview_city_weather_fl;    //风力 
	private TextView textview_city_weather_updatetime;    //更新时间
	private TextView textview_city_weather_indexd;    //指数
	private ImageView imageview_city_weather; 
	/**
	 * Slots 1 to 5 pair with temp2..temp6 and weather2..weather6 and with getMonthDays(1..5), so
	 * slot 1 is tomorrow.
	 */
	private TextView textview_wl_wd1,textview_wl_wd2,textview_wl_wd3,textview_wl_wd4,textview_wl_wd5;      //未来5天温度
	private TextView textview_wl_data1,textview_wl_data2,textview_wl_data3,textview_wl_data4,textview_wl_data5;      //未来5天日期
	private ImageView imageview_wl_image1,imageview_wl_image2,imageview_wl_image3,imageview_wl_image4,imageview_wl_image5;       //未来5天天气
	
	/**
	 * Built with this activity, which implements HttpInterface; it supplies the province, city and
	 * district lists and starts the weather requests.
	 */
	private WeatherManager mWeatherDAO;
	/**
	 * Cache of the last weather values, read only by init in this class.
	 */
	private SharedPreferences spf;
	private Button mEditButton;
	private PopupWindow mPopupWindow;
	private RelativeLayout mWeather_rela;
	private Spinner mProvinceSpinner,mCitySpinner,mDistrictSpinner;
	private Button mQueryButton;
	
	
	/**
	 * Each String list is built from the matching info list after sorting, in the same order, so
	 * spinner position i always refers to element i of the info list.
	 */
	List<ProvinceInfo> provinceInfoList;
	List<CityInfo> cityInfoList;
	List<CityInfo> districtInfoList;
	List<String> ProvinceInfos ;
	List<String> CityInfos ;
	List<String> DistrictInfos ;
	private Context ctx;
	
	/**
	 * Selection state written by the spinner listeners and read by queryClickListener; url holds
	 * the code of the chosen district.
	 */
	private String province=null;
	private String city_name=null;
	private String distr_name=null;
	private String url=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// The layout must be set before any findViewById call below, or those lookups find no
		// views.
		setContentView(R.layout.activity_app_weather);
		//缓存的天气信息
		spf = getSharedPreferences("weatherinfo", Context.MODE_PRIVATE);
		
		mWeather_rela = (RelativeLayout) findViewById(R.id.id_app_weather_rela);
		textview_city = (TextView) findViewById(R.id.id_app_weather_city_textview);
		textview_city_qu = (TextView) findViewById(R.id.id_app_weather_city_qu_textview);
		textview_city_date = (TextView) findViewById(R.id.id_app_weather_city_time_textview);
		textview_city_wd= (TextView) findViewById(R.id.id_app_weather_city_wd_textview);
		textview_city_weather_title= (TextView) findViewById(R.id.id_app_weather_city_state_textview);
		textview_city_weather_fx= (TextView) findViewById(R.id.id_app_weather_city_fx_textview);
		textview_city_weather_fl= (TextView) findViewById(R.id.id_app_weather_city_fl_textview);
		textview_city_weather_updatetime= (TextView) findViewById(R.id.id_app_weather_city_time_up_textview);
		textview_city_weather_indexd= (TextView) findViewById(R.id.id_app_weather_city_tishi_textview);
		imageview_city_weather= (ImageView) findViewById(R.id.id_app_weather_imageView1);
		
		textview_wl_wd1= (TextView) findViewById(R.id.id_app_weather_city_wl_wd1);
		textview_wl_wd2= (TextView) findViewById(R.id.id_app_weather_city_wl_wd2);
		textview_wl_wd3= (TextView) findViewById(R.id.id_app_weather_city_wl_wd3);
		textview_wl_wd4= (TextView) findViewById(R.id.id_app_weather_city_wl_wd4);
		textview_wl_wd5= (TextView) findViewById(R.id.id_app_weather_city_wl_wd5);
		
		textview_wl_data1= (TextView) findViewById(R.id.id_app_weather_city_wl_time1);
		textview_wl_data2= (TextView) findViewById(R.id.id_app_weather_city_wl_time2);
		textview_wl_data3= (TextView) findViewById(R.id.id_app_weather_city_wl_time3);
		textview_wl_data4= (TextView) findViewById(R.id.id_app_weather_city_wl_time4);
		textview_wl_data5= (TextView) findViewById(R.id.id_app_weather_city_wl_time5);
		
		imageview_wl_image1= (ImageView) findViewById(R.id.id_app_weather_city_wl_image1);
		imageview_wl_image2= (ImageView) findViewById(R.id.id_app_weather_city_wl_image2);
		imageview_wl_image3= (ImageView) findViewById(R.id.id_app_weather_city_wl_image3);
		imageview_wl_image4= (ImageView) findViewById(R.id.id_app_weather_city_wl_image4);
		imageview_wl_image5= (ImageView) findViewById(R.id.id_app_weather_city_wl_image5);

		// Must exist before init runs, because init starts a weather request through it.
		mWeatherDAO = new WeatherManager(this);

		// Each tap opens a new popup; see showPopupWindow.
		mEditButton = (Button) findViewById(R.id.id_app_weather_city_edit_button);
		mEditButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showPopupWindow(null);
			}
		});

		// 初始化 数据
		init();
	}

	/**
	 * Each call inflates a new view, so the spinners, popup and province list are rebuilt and the
	 * listeners rebound on every opening.
	 */
	private void showPopupWindow(String url) {

		View view = LayoutInflater.from(ctx).inflate(
				R.layout.activity_app_edit_item, null);
		
		mProvinceSpinner = (Spinner) view.findViewById(R.id.provinceSpinner);
		mCitySpinner = (Spinner) view.findViewById(R.id.citySpinner);
		mDistrictSpinner = (Spinner) view.findViewById(R.id.districtSpinner);
		mQueryButton = (Button) view.findViewById(R.id.queryButton);
		
		// The final true makes the popup focusable, so its spinners and button receive key events,
		// including the Back key handled by PopupWindowOnKeyListener.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		
		// Province names are added in list order, which provinceClickListener relies on when it
		// maps a position back to provinceInfoList.
		provinceInfoList = mWeatherDAO.getProvinceInfo(this);
		ProvinceInfos = new ArrayList<String>();
		for (int i = 0; i < provinceInfoList.size(); i++) {
			ProvinceInfo pi = provinceInfoList.get(i);
			ProvinceInfos.add(pi.getQuName());
		}
		mProvinceSpinner.setAdapter(new ArrayAdapter<String>(ctx,android.R.layout.simple_dropdown_item_1line,ProvinceInfos));
		// Once a selection is reported, this listener fills the city spinner, whose listener in
		// turn fills the district spinner, so the chain runs province, city, district.
		mProvinceSpinner.setOnItemSelectedListener(provinceClickListener);
		mPopupWindow.update();
		mPopupWindow
				.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 随便靠一个控件 显示位置.
		mPopupWindow.showAtLocation(mWeather_rela,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

		// Every focusable view gets its own listener, so Back closes the popup wherever focus is.
		mProvinceSpinner.setOnKeyListener(new PopupWindowOnKeyListener(mPopupWindow));
		mCitySpinner.setOnKeyListener(new PopupWindowOnKeyListener(mPopupWindow));
		mDistrictSpinner.setOnKeyListener(new PopupWindowOnKeyListener(mPopupWindow));
		mQueryButton.setOnKeyListener(new PopupWindowOnKeyListener(mPopupWindow));
		mQueryButton.setOnClickListener(queryClickListener);
		
	}
	
	/**
	 * Shows the chosen city and district names at once, before any reply arrives; the other views
	 * change only when setWeatherUI runs. The district code is placed between the data path and
	 * ".html".
	 */
	View.OnClickListener queryClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With no district code chosen, the tap does nothing and the popup stays open.
			if (url == null || url.trim().length() <= 0) {
			}else{
				textview_city.setText(city_name);
				textview_city_qu.setText(distr_name);

				mWeatherDAO.getWeatherJson("http://m.weather.com.cn/data/"+url+".html",
						"weilai");
			}
			
		}
	};
	/**
	 * Takes the district's code and name from districtInfoList at the spinner position; this works
	 * because DistrictInfos was built from that list in the same order.
	 */
	AdapterView.OnItemSelectedListener districtClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// With an empty district list, url stays cleared by the city choice, so a query sends
			// nothing.
			if (districtInfoList!= null && districtInfoList.size() > 0) {
				CityInfo di = districtInfoList.get(position);
				url = di.getUrl();
				distr_name = di.getCityName();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	/**
	 * Looks up the chosen city, then loads and sorts its districts and gives them to the district
	 * spinner.
	 */
	AdapterView.OnItemSelectedListener cityClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (cityInfoList!= null && cityInfoList.size() > 0) {
				CityInfo ci = cityInfoList.get(position);
				city_name = ci.getCityName();
				// Only a district of this city may supply url; a failed load leaves no old districts.
				url = null;
				districtInfoList = null;
				try {
					// Loads the districts through the chosen city's url, passing a key string to
					// the manager; IO or JSON errors are only printed.
					districtInfoList = mWeatherDAO.getCity(ctx, ci.getUrl(), "crash-city_2");
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//对districtInfoList进行排序 按照url的id进行排序
				sortCityByUrl(districtInfoList);
				// A new name list each time, so districts from an earlier city never remain.
				DistrictInfos = new ArrayList<String>();
				// The null check covers a failed load.
				for (int i = 0; districtInfoList!=null && i < districtInfoList.size(); i++) {
					CityInfo di = districtInfoList.get(i);
					String cityname = di.getCityName();
					DistrictInfos.add(cityname);
				}
				// A new adapter replaces the old district choices; the district listener then sets
				// url from whichever entry is selected.
				mDistrictSpinner.setAdapter(new ArrayAdapter<String>(ctx,android.R.layout.simple_dropdown_item_1line,DistrictInfos));
				mDistrictSpinner.setOnItemSelectedListener(districtClickListener);
				
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * Loads the cities of the chosen province, sorts them and gives their names to the city
	 * spinner, which then starts the district step.
	 */
	AdapterView.OnItemSelectedListener provinceClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The position is valid for provinceInfoList because ProvinceInfos was built from it
			// in the same order.
			ProvinceInfo pi = provinceInfoList.get(position);
			String purl = pi.getUrl();
			
			cityInfoList = null;// a failed load leaves no other province's cities
			try {
				// IO or JSON failures are only printed, leaving cityInfoList null and the city
				// spinner empty.
				cityInfoList = mWeatherDAO.getCity(ctx,purl,"crash-city");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//对cityInfoList进行排序 按照url的id进行排序
			sortCityByUrl(cityInfoList);
			CityInfos = new ArrayList<String>();
			for (int i = 0; cityInfoList!=null && i < cityInfoList.size(); i++) {
				CityInfo ci = cityInfoList.get(i);
				String cityname2 = ci.getCityName();
				CityInfos.add(cityname2);
			}
			mCitySpinner.setAdapter(new ArrayAdapter<String>(ctx,android.R.layout.simple_dropdown_item_1line,CityInfos));
			mCitySpinner.setOnItemSelectedListener(cityClickListener);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
			
		}
	};
	/** 实现一个OnKeyListener接口，主要为了处理PopupWindow */
	public class PopupWindowOnKeyListener implements View.OnKeyListener {
		
		/**
		 * Bound at construction; showPopupWindow creates new listeners for each new popup, so this
		 * never refers to an older one.
		 */
		PopupWindow popupWindow;
		
		public PopupWindowOnKeyListener(PopupWindow pw) {
			this.popupWindow = pw;
		}

		@Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacts only to the key-down of Back; other keys and the key-up pass through
            // untouched.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();             
                }                            
            }
           
            // Returning false leaves the event unconsumed, so the view's normal key handling still
            // runs.
            return false;
        }
        
    }

	/**
	 * Left empty: this class updates its views only from OnJSONSuccess.
	 */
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
	 * 按url编号排序CityInfo
	 * @param cityList
	 */
	private void sortCityByUrl(List<CityInfo> cityList){
		// A null list from a failed load is left as it is; the callers' loops skip it.
		if (cityList == null) {
			return;
		}
		// Orders by the numeric url ascending: urls "302" and "301" end up as "301", "302".
		// Integer.valueOf throws NumberFormatException on a url that is not a plain integer.
		Collections.sort(cityList, new Comparator<CityInfo>(){

			@Override
			public int compare(CityInfo lhs, CityInfo rhs) {
				int b = Integer.valueOf(lhs.getUrl());
				int a = Integer.valueOf(rhs.getUrl());
				return a>b?-1:(a==b?0:1);
			}});
	}

	/**
	 * Parses the reply into a Weather and posts it to mHandler instead of touching views here; if
	 * parsing throws JSONException, the error is printed and the views keep their current values.
	 */
	@Override
	public void OnJSONSuccess(int statusCode, String content, String key) {
		Log.d(TAG, "statusCode:"+statusCode);
		try {
			Weather w= new Weather().getWeatherInfo(content, this,false);
			// obtainMessage takes a pooled Message whose target is already mHandler.
			Message msg = mHandler.obtainMessage();
			msg.obj = w;
			msg.what = UPDATE_WEAHTER;
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnJSONFailure(String content) {
		
	}
	
	/**
	 * Created in a field initializer while the activity is being constructed on the main thread,
	 * so setWeatherUI runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATE_WEAHTER:
					setWeatherUI((Weather) msg.obj);
					break;
			}
		}
	};
	
	/** 初始化 数据 */
	public void init() {

		// Each getString default is shown when the cache has no value for that key, for example on
		// first launch.
		textview_city.setText(spf.getString("cityname", "北京市"));
		textview_city_qu.setText(spf.getString("district", "市中心"));
		textview_city_date.setText(spf.getString("date_y", "2013年7月1号"));
		textview_city_wd.setText(spf.getString("temp1", "28°"));
		textview_city_weather_title.setText(spf.getString("weather1", "晴"));
		textview_city_weather_fx.setText(spf.getString("wind1", "微风"));
		textview_city_weather_fl.setText(spf.getString("fl1", "小于三级"));
		// Shows a prefix followed by the cached release time in fchh.
		textview_city_weather_updatetime.setText("发布时间:"+spf.getString("fchh", "12:30"));
		textview_city_weather_indexd.setText(spf.getString("index_d", "适合外出"));
		
		// The icon comes from WeatherUtil: today's condition text uses the large image lookup, and
		// the five slots below use getImageThruID.
		imageview_city_weather.setImageResource(new WeatherUtil().getImageBigID(spf.getString("weather1", "晴")));

		textview_wl_wd1.setText(spf.getString("temp2", "28°"));
		textview_wl_wd2.setText(spf.getString("temp3", "28°"));
		textview_wl_wd3.setText(spf.getString("temp4", "28°"));
		textview_wl_wd4.setText(spf.getString("temp5", "28°"));
		textview_wl_wd5.setText(spf.getString("temp6", "28°"));
		
		// Dates are worked out from the current clock rather than read from the cache, so they
		// move with the real day even when the cached weather is old.
		textview_wl_data1.setText(getMonthDays(1)); 
		textview_wl_data2.setText(getMonthDays(2)); 
		textview_wl_data3.setText(getMonthDays(3)); 
		textview_wl_data4.setText(getMonthDays(4)); 
		textview_wl_data5.setText(getMonthDays(5)); 
		
		imageview_wl_image1.setImageResource(new WeatherUtil().getImageThruID(spf.getString("weather2", "晴")));
		imageview_wl_image2.setImageResource(new WeatherUtil().getImageThruID(spf.getString("weather3", "晴")));
		imageview_wl_image3.setImageResource(new WeatherUtil().getImageThruID(spf.getString("weather4", "晴")));
		imageview_wl_image4.setImageResource(new WeatherUtil().getImageThruID(spf.getString("weather5", "晴")));
		imageview_wl_image5.setImageResource(new WeatherUtil().getImageThruID(spf.getString("weather6", "晴")));
		

		// Requests the forecast for the cached code under key "url", or for the default code if
		// none is cached; the reply reaches the views through OnJSONSuccess and mHandler.
		mWeatherDAO
		.getWeatherJson("http://m.weather.com.cn/data/"+spf.getString("url", "101010100")+".html",
				"weilai");
		
	}
	/**
	 * Fills the same views as init, but from the Weather fields; the city and district names are
	 * not touched here, because queryClickListener sets them.
	 */
	public void setWeatherUI(Weather mWeather){
		textview_city_date.setText(mWeather.date_y);
		textview_city_wd.setText(mWeather.temp1);
		textview_city_weather_title.setText(mWeather.weather1);
		textview_city_weather_fx.setText(mWeather.wind1);
		textview_city_weather_fl.setText(mWeather.fl1);
		textview_city_weather_updatetime.setText("发布时间:"+mWeather.fchh);
		textview_city_weather_indexd.setText(mWeather.index_d);
		
		imageview_city_weather.setImageResource(new WeatherUtil().getImageBigID(mWeather.weather1));

		textview_wl_wd1.setText(mWeather.temp2);
		textview_wl_wd2.setText(mWeather.temp3);
		textview_wl_wd3.setText(mWeather.temp4);
		textview_wl_wd4.setText(mWeather.temp5);
		textview_wl_wd5.setText(mWeather.temp6);
		
		// The date labels are recomputed from now, matching the slot order of temp2..temp6.
		textview_wl_data1.setText(getMonthDays(1)); 
		textview_wl_data2.setText(getMonthDays(2)); 
		textview_wl_data3.setText(getMonthDays(3)); 
		textview_wl_data4.setText(getMonthDays(4)); 
		textview_wl_data5.setText(getMonthDays(5)); 
		
		imageview_wl_image1.setImageResource(new WeatherUtil().getImageThruID(mWeather.weather2));
		imageview_wl_image2.setImageResource(new WeatherUtil().getImageThruID(mWeather.weather3));
		imageview_wl_image3.setImageResource(new WeatherUtil().getImageThruID(mWeather.weather4));
		imageview_wl_image4.setImageResource(new WeatherUtil().getImageThruID(mWeather.weather5));
		imageview_wl_image5.setImageResource(new WeatherUtil().getImageThruID(mWeather.weather6));

	}
	/**
	 * 返回当前日期加id天后的"月日"
	 * @param id 天数
	 */
	private String getMonthDays(int id){
		// The product is computed in int and then widened; for id 5 it is 432,000,000 ms, which
		// fits in an int. For id 2 it adds 172,800,000 ms, two days.
		long temp = id * 24 * 60 * 60 * 1000;
		long time = System.currentTimeMillis() + temp;
		// Calendar uses the default time zone and locale, so the day boundary follows the device's
		// setting.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar months start at 0, hence the +1; if the time falls on the last day of the first
		// month, the result is "1月31日".
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		return new StringBuilder().append(month).append("月").append(day).append("日").toString();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the Umeng analytics agent; it pairs with the onPause call below so
		// that the session is timed.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
