/*
 * Lets the user choose a province, city and district from three chained spinners and stores the
 * choice in the "weatherinfo" shared preferences. onStart loads the provinces on a background
 * thread, then posts mRunnable to the static handler to fill the province spinner. Each selection
 * loads the next level through WeatherManager, sorts it by numeric url and fills the next spinner,
 * so one restored province selection cascades down to city and district. Picking a district writes
 * every name, url and position to preferences. The info lists, spf and mWeatherDAO are set by the
 * loading thread and then read by the listeners.
 */
package com.galvono.launcher.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galvono.launcher.R;
import com.galvono.launcher.manager.WeatherManager;
import com.galvono.launcher.module.CityInfo;
import com.galvono.launcher.module.ProvinceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class FragmentAddress extends Fragment {
	private static final String TAG = "FragmentAddress";
	

	/**
	 * Current selection, filled in by the three listeners and written to preferences only when a
	 * district is picked; the id fields are positions in the sorted spinner lists.
	 */
	private String province = null;
	private String cityname = null;
	private String district = null;
	private String url = null;
	private String news = null;
	private int id_province = 0;
	private int id_cityname = 0;
	private int id_url = 0;
	

	/**
	 * Set on the loading thread in onStart and null until then, which is why the district listener
	 * checks it.
	 */
	private SharedPreferences spf;
	//provinceInfoList存放省份信息
	private List<ProvinceInfo> provinceInfoList;
	private List<CityInfo> cityInfoList;
	//districtInfoList存放区信息
	private List<CityInfo> districtInfoList;

	
	//显示省的Spinner
	private Spinner mProvinceSpinner;
	//显示市的Spinner
	private Spinner mCitySpinner;
	//显示区的Spinner
	private Spinner mDistrictSpinner;
	
	/**
	 * Display names, each built in the same order as its matching info list so one spinner
	 * position indexes both.
	 */
	private List<String> ProvinceInfos;
	private List<String> CityInfos;
	private List<String> DistrictInfos;
	
	private WeatherManager mWeatherDAO;

	// News and Weather Key
	public static final String KEY_PROVINCE = "province";
	public static final String KEY_CITYNAME = "cityname";
	public static final String KEY_DISTRICT = "district";
	public static final String KEY_URL = "url";
	public static final String KEY_NEWS_URL = "news";
	/**
	 * The _ID keys hold spinner positions, while the other keys hold the chosen names and urls.
	 */
	public static final String KEY_PROVINCE_ID = "id_province";
	public static final String KEY_CITYNAME_ID = "id_cityname";
	public static final String KEY_URL_ID = "id_url";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()---->>>");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()---->>>");
		View view = inflater.inflate(R.layout.fragment_address, container,
				false);
		// 展示省份Spinner
		mProvinceSpinner = (Spinner) view.findViewById(R.id.provinceSpinner);
		// 展示市Spinner
		mCitySpinner = (Spinner) view.findViewById(R.id.citySpinner);
		// 展示区Spinner
		mDistrictSpinner = (Spinner) view.findViewById(R.id.districtSpinner);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated()--->>>");
	}

	// Fragment可见性变化时调用该方法
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			Log.d(TAG, "setUserVisibleHint()--->>");

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart()");
		// The province list is built on a background thread. The adapter is attached later in
		// mRunnable, posted through mHandler, because that step touches the spinners. The thread
		// reads through the activity taken here, as the fragment may be detached before it runs.
		final Context context = getActivity();
		new Thread(new Runnable(){

			@Override
			public void run() {
				mWeatherDAO = new WeatherManager();
				// spf is opened here, before the post below, because mRunnable reads the saved
				// province position from it.
				spf = context.getSharedPreferences("weatherinfo", Context.MODE_PRIVATE);
				//获得省份
				provinceInfoList = mWeatherDAO.getProvinceInfo(context);
				//将省份信息提取出来，放入ProvinceInfos中
				ProvinceInfos = new ArrayList<String>();
				// A null province list leaves ProvinceInfos empty, so the spinner gets no entries.
				for(int i = 0; provinceInfoList != null && i < provinceInfoList.size(); i++){
					ProvinceInfo pi = provinceInfoList.get(i);
					String province = pi.getQuName();
					ProvinceInfos.add(province);
				}
				// The post comes after the loop, so mRunnable sees the finished list.
				mHandler.post(mRunnable);
			}
			
		}).start();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()--->>>");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()--->>>");
	}
	
	/**
	 * Static and created when the class is loaded, so it uses that thread's looper and is shared
	 * by every instance of this fragment.
	 */
	public static Handler mHandler = new Handler();
	Runnable mRunnable = new Runnable(){

		@Override
		public void run() {
			// A fragment left before its provinces arrived has no activity and no spinner to fill.
			if (getActivity() == null) return;
			//Adapter
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item,ProvinceInfos);
			//设置下拉文本属性
			adapter.setDropDownViewResource(R.layout.spinner_item_textview);
			//设置适配器
			mProvinceSpinner.setAdapter(adapter);
			// 设置省份点击监听事件
			mProvinceSpinner.setOnItemSelectedListener(provinceClickListener);
			//获取上次保存的id
			int id = spf.getInt(KEY_PROVINCE_ID, 0);
			// Restores the saved province position; the selection is reported to
			// provinceClickListener, which then loads that province's cities.
			mProvinceSpinner.setSelection(id);
		}
		
	};
	
	AdapterView.OnItemSelectedListener provinceClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes provinceInfoList directly because ProvinceInfos was built from it
			// in the same order.
			ProvinceInfo pi = provinceInfoList.get(position);
			String purl = pi.getUrl();
			province = pi.getQuName();
			id_province = position;
			news = pi.getNews();
			Log.d(TAG, "当前省份:" + province + "    ID:" + position);
			cityInfoList = null;// a failed load leaves no other province's cities
			// getCity returns the list directly; an IOException or JSONException is only printed,
			// leaving cityInfoList null and the city spinner empty.
			try {
				//获取城市信息
				cityInfoList = mWeatherDAO.getCity(getActivity(), purl, "crash-city");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//按url升序排列
			sortCityByUrl(cityInfoList);
			
			// Names are copied after the sort, so CityInfos matches cityInfoList's sorted order
			// and the saved city position refers to that order.
			CityInfos = new ArrayList<String>();
			for(int i = 0; cityInfoList != null && i < cityInfoList.size(); i++){
				CityInfo ci = cityInfoList.get(i);
				String cityname = ci.getCityName();
				CityInfos.add(cityname);
			}
			
			//Adapter
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item,CityInfos);
			//设置下拉文本属性
			adapter.setDropDownViewResource(R.layout.spinner_item_textview);
			//设置适配器
			mCitySpinner.setAdapter(adapter);
			// 设置市点击监听事件
			mCitySpinner.setOnItemSelectedListener(cityClickListener);
			//获取上次保存的id
			int id2 = spf.getInt(KEY_CITYNAME_ID, 0);
			// The saved position may come from another province; for example a saved 5 with only 3
			// cities is ignored and the spinner keeps its default.
			if(id2 < CityInfos.size()){
				mCitySpinner.setSelection(id2);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	AdapterView.OnItemSelectedListener cityClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// With no cities loaded, the district spinner is left with whatever it showed before.
			if (cityInfoList != null && cityInfoList.size() > 0) {
				CityInfo ci = cityInfoList.get(position);
				cityname = ci.getCityName();
				id_cityname = position;
				districtInfoList = null;// a failed load leaves no other city's districts
				try {
					// A failed load is only printed, leaving districtInfoList null so the district
					// spinner gets no entries.
					districtInfoList = mWeatherDAO.getCity(getActivity(),
							ci.getUrl(), "crash-city_2");
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//按url升序排列
				sortCityByUrl(districtInfoList);
				
				DistrictInfos = new ArrayList<String>();
				for(int i = 0; districtInfoList != null && i < districtInfoList.size(); i++){
					CityInfo di = districtInfoList.get(i);
					String cityname = di.getCityName();
					DistrictInfos.add(cityname);
				}
				
				//Adapter
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item,DistrictInfos);
				//设置下拉文本属性
				adapter.setDropDownViewResource(R.layout.spinner_item_textview);
				//设置适配器
				mDistrictSpinner.setAdapter(adapter);
				// 设置区点击监听事件
				mDistrictSpinner.setOnItemSelectedListener(districtClickListener);
				//获取上次保存的id
				int id3 = spf.getInt(KEY_URL_ID, 0);
				// Same bound check as for cities, made against the district count.
				if(id3 < DistrictInfos.size()){
					mDistrictSpinner.setSelection(id3);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

		// Declared inside cityClickListener, so it is created along with it and reaches the
		// fragment's fields through the outer instance.
		AdapterView.OnItemSelectedListener districtClickListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (districtInfoList != null && districtInfoList.size() > 0) {
					CityInfo di = districtInfoList.get(position);
					url = di.getUrl();
					id_url = position;
					district = di.getCityName();
					// Each value is committed in its own edit, eight synchronous writes; the
					// province, city and district positions are saved together so the next visit
					// restores the whole chain.
					if(spf != null){
						spf.edit().putInt(FragmentAddress.KEY_PROVINCE_ID, id_province).commit();
						spf.edit().putInt(FragmentAddress.KEY_CITYNAME_ID, id_cityname).commit();
						spf.edit().putInt(FragmentAddress.KEY_URL_ID, id_url).commit();
						spf.edit().putString(FragmentAddress.KEY_DISTRICT, district).commit();
						spf.edit().putString(FragmentAddress.KEY_PROVINCE, province).commit();
						spf.edit().putString(FragmentAddress.KEY_CITYNAME, cityname).commit();
						spf.edit().putString(FragmentAddress.KEY_URL, url).commit();
						spf.edit().putString(FragmentAddress.KEY_NEWS_URL, news).commit();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		};

	};
	
	// Ascending sorting by numeric url
	private void sortCityByUrl(List<CityInfo> list) {
		// A null list, as left by a failed load, is skipped.
		if (list == null) {
			return;
		}
		Collections.sort(list, new Comparator<CityInfo>() {
			@Override
			public int compare(CityInfo lhs, CityInfo rhs) {
				// Every url must parse as a decimal integer, otherwise Integer.valueOf throws
				// NumberFormatException out of the sort.
				int b = Integer.valueOf(lhs.getUrl());
				int a = Integer.valueOf(rhs.getUrl());
				// b holds the left url and a the right, so a larger right side returns -1 and the
				// order is ascending; urls "12" and "3" sort as 3 then 12, numeric rather than
				// text order.
				if (a > b) {
					return -1;
				} else if (a == b) {
					return 0;
				} else {
					return 1;
				}
			}
		});

	}

	
}
