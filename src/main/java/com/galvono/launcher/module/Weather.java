/*
 * Holds one city's forecast as public string fields parsed from a weather JSON response.
 * getWeatherData reads the "url" preference as the city id and downloads the data on a background
 * thread. It passes the body to getWeatherInfo with isSave true, so the fields are stored in the
 * "weatherinfo" SharedPreferences along with a "save_time" stamp. Because nothing is returned to
 * the caller, the downloaded data can only be read back from those preferences.
 */
package com.galvono.launcher.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvono.launcher.manager.WeatherManager;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气实体类
 * 
 * 
 */
public class Weather {
	public String city = null; //城市
	public String cityid=null; //城市ID
	public String week = null; //星期
	public String date_y = null; 
	public String fchh = null;
	public String temp1 = null;//气温
	public String temp2 = null;
	public String temp3 = null;
	public String temp4 = null;
	public String temp5 = null;
	public String temp6 = null;
	public String weather1 = null;//天气
	public String weather2 = null;
	public String weather3 = null;
	public String weather4 = null;
	public String weather5 = null;
	public String weather6 = null;
	
	/**
	 * Filled from the JSON keys img_title1 to img_title12, and saved under those key names rather
	 * than these field names.
	 */
	public String image_title1 = null;
	public String image_title2 = null;
	public String image_title3 = null;
	public String image_title4 = null;
	public String image_title5 = null;
	public String image_title6 = null;
	public String image_title7 = null;
	public String image_title8 = null;
	public String image_title9 = null;
	public String image_title10 = null;
	public String image_title11 = null;
	public String image_title12 = null;
	
	public String index = null;//穿衣指数(基本)
	public String index_d = null;//穿衣指数(详细)
	
	
	/**
	 * Copied from the JSON keys of the same name.
	 */
	public String wind1 = null;
	public String fl1 = null;
	

	/**
	 * 转换Json数据到实体类
	 * 
	 * @param content
	 * @return
	 * @throws JSONException
	 */
	public Weather getWeatherInfo(String content, Context context, boolean isSave)
			throws JSONException {
		// Fills a fresh instance and returns it, leaving the receiver's own fields unchanged. A
		// null content returns an all-null Weather and writes nothing to preferences.
		Weather w = new Weather();
		if (content != null) {
			SharedPreferences spf = context.getSharedPreferences(
					"weatherinfo", Context.MODE_PRIVATE);
			JSONObject obj = new JSONObject(content);
			// Every field comes from the nested "weatherinfo" object. All reads happen before any
			// save, so a missing key throws JSONException and nothing is stored.
			JSONObject weatherInfo = obj.getJSONObject("weatherinfo");
			w.city = weatherInfo.getString("city");
			w.date_y = weatherInfo.getString("date_y");
			w.cityid = weatherInfo.getString("cityid");
			w.fchh = weatherInfo.getString("fchh");
			w.week = weatherInfo.getString("week");
			
			w.wind1 = weatherInfo.getString("wind1");
			w.fl1 = weatherInfo.getString("fl1");
			
			w.temp1 = weatherInfo.getString("temp1");
			w.temp2 = weatherInfo.getString("temp2");
			w.temp3 = weatherInfo.getString("temp3");
			w.temp4 = weatherInfo.getString("temp4");
			w.temp5 = weatherInfo.getString("temp5");
			w.temp6 = weatherInfo.getString("temp6");

			w.weather1 = weatherInfo.getString("weather1");
			w.weather2 = weatherInfo.getString("weather2");
			w.weather3 = weatherInfo.getString("weather3");
			w.weather4 = weatherInfo.getString("weather4");
			w.weather5 = weatherInfo.getString("weather5");
			w.weather6 = weatherInfo.getString("weather6");
			
			w.image_title1 = weatherInfo.getString("img_title1");
			w.image_title2 = weatherInfo.getString("img_title2");
			w.image_title3 = weatherInfo.getString("img_title3");
			w.image_title4 = weatherInfo.getString("img_title4");
			w.image_title5 = weatherInfo.getString("img_title5");
			w.image_title6 = weatherInfo.getString("img_title6");
			w.image_title7 = weatherInfo.getString("img_title7");
			w.image_title8 = weatherInfo.getString("img_title8");
			w.image_title9 = weatherInfo.getString("img_title9");
			w.image_title10 = weatherInfo.getString("img_title10");
			w.image_title11 = weatherInfo.getString("img_title11");
			w.image_title12 = weatherInfo.getString("img_title12");
			
			w.index  = weatherInfo.getString("index");
			w.index_d  = weatherInfo.getString("index_d");
			// Each value is committed in its own edit, so each write is synchronous and separate;
			// the keys match the JSON names.
			if (isSave) {
				
				spf.edit().putString("city", w.city).commit();
				spf.edit().putString("date_y", w.date_y).commit();
				spf.edit().putString("cityid", w.cityid).commit();
				spf.edit().putString("fchh", w.fchh).commit();
				spf.edit().putString("week", w.week).commit();
				spf.edit().putString("temp1", w.temp1).commit();
				spf.edit().putString("temp2", w.temp2).commit();
				spf.edit().putString("temp3", w.temp3).commit();
				spf.edit().putString("temp4", w.temp4).commit();
				spf.edit().putString("temp5", w.temp5).commit();
				spf.edit().putString("temp6", w.temp6).commit();
				spf.edit().putString("weather1", w.weather1).commit();
				spf.edit().putString("weather2", w.weather2).commit();
				spf.edit().putString("weather3", w.weather3).commit();
				spf.edit().putString("weather4", w.weather4).commit();
				spf.edit().putString("weather5", w.weather5).commit();
				spf.edit().putString("weather6", w.weather6).commit();
				spf.edit().putString("img_title1", w.image_title1).commit();
				spf.edit().putString("img_title2", w.image_title2).commit();
				spf.edit().putString("img_title3", w.image_title3).commit();
				spf.edit().putString("img_title4", w.image_title4).commit();
				spf.edit().putString("img_title5", w.image_title5).commit();
				spf.edit().putString("img_title6", w.image_title6).commit();
				spf.edit().putString("img_title7", w.image_title7).commit();
				spf.edit().putString("img_title8", w.image_title8).commit();
				spf.edit().putString("img_title9", w.image_title9).commit();
				spf.edit().putString("img_title10", w.image_title10).commit();
				spf.edit().putString("img_title11", w.image_title11).commit();
				spf.edit().putString("img_title12", w.image_title12).commit();
				
				spf.edit().putString("index", w.index).commit();
				spf.edit().putString("index_d", w.index_d).commit();
				
				// The time is stored as a decimal string of epoch milliseconds, so readers must
				// parse it back with Long.parseLong.
				spf.edit().putString("save_time", System.currentTimeMillis()+"").commit();
				
				spf.edit().putString("wind1", w.wind1).commit();
				spf.edit().putString("fl1", w.fl1).commit();

			}
		}
		return w;
	}

	
	/**
	 * 获取天气详细资料
	 * 
	 * @param context
	 */
	public static void getWeatherData(final Context context) {

		SharedPreferences spf = context.getSharedPreferences(
				"weatherinfo", Context.MODE_PRIVATE); 
		// The city id comes from the "url" preference, with a fixed default id when it is unset;
		// getWeatherInfo saves many keys to this file but not "url".
		final String id =  spf.getString("url", "101010100");
		
	     
		// The HTTP client blocks, so the request runs on a new thread, and the method returns at
		// once.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// The id becomes the page name, with the fixed prefix before it and ".html"
					// after it.
					String httpUrl = "http://m.weather.com.cn/data/" + id + ".html";
					HttpGet httpRequest = new HttpGet(httpUrl);
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					// A non-200 status skips parsing, but the connection manager is still shut
					// down.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {

						String result = WeatherManager
								.inputStream2String(httpResponse.getEntity()
										.getContent());
						Weather w = new Weather();
						// isSave is true, so the parsed values are stored; the returned Weather is
						// dropped.
						w.getWeatherInfo(result, context, true);

					}
					httpclient.getConnectionManager().shutdown();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}
}
