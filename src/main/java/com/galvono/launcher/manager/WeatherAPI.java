/*
 * Builds and stores a JSON index of cities parsed from remote XML. getHttp fetches an XML stream
 * for a key, and getCity parses it with CityHandler into CityInfo objects. putCityList turns each
 * list into a JSON array through setJSON and stores it under its key in the shared static object.
 * stop appends that whole object to the app-private file "crash-city_2". Call putCityList with a
 * non-empty list before stop, because stop reads the shared object.
 */
package com.galvono.launcher.manager;

import android.content.Context;
import android.util.Log;

import com.galvono.launcher.handler.CityHandler;
import com.galvono.launcher.module.CityInfo;
import com.galvono.launcher.util.XmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class WeatherAPI {


  
	/**
	 * Keys of each city object written by setJSON; WeatherManager.getCity reads back the same
	 * strings.
	 */
	public static final String city_cityname = "cityname";
	public static final String city_centername = "centername";
	public static final String city_pyname = "pyName";
	public static final String city_url = "url";

	/**
	 * Shared across calls: each putCityList call adds or replaces one key, and stop writes everything
	 * gathered so far.
	 */
	static JSONObject jsonObject;

	public static void putCityList(Context mContext, String key,
			List<CityInfo> list) throws JSONException, IOException {
		
		// A null or empty list leaves the shared object untouched, so no key is added for it.
		if (list != null && list.size() > 0) {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				jsonArray.put(setJSON(list.get(i)));
			}

			// Created on the first non-empty list; later calls add keys to the same object, and a
			// repeated key replaces its earlier array.
			if (jsonObject == null)
				jsonObject = new JSONObject();

			
			jsonObject.put(key, jsonArray);

		}

		System.out.println("====="+jsonObject);
		
	}

	public static void stop(Context mContext) throws IOException {
		saveCityfile(mContext, "city_2", jsonObject.toString());
	}


	public static JSONObject setJSON(CityInfo city) throws JSONException {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put(city_cityname, city.getCityName());
		jsonObject.put(city_centername, city.getCenterName());
		jsonObject.put(city_pyname, city.getPyName());
		jsonObject.put(city_url, city.getUrl());

		return jsonObject;
	}

	public static void saveCityfile(Context mContext, String name, String relsult)
			throws IOException {
		// The file name gets a "crash-" prefix, so "city_2" becomes "crash-city_2". MODE_APPEND
		// adds after existing content, so calling stop twice leaves two JSON objects joined in one
		// file.
		String fileName = "crash-" + name;
		FileOutputStream trace = mContext.openFileOutput(fileName,
				Context.MODE_APPEND);
		trace.write(relsult.getBytes());
		trace.flush();
		trace.close();
	}

 

    /**
     * Reads one byte at a time until -1, then decodes the whole buffer with the platform default
     * charset; the stream is left open for the caller to close.
     */
    public static String inputStream2String(InputStream is) throws IOException {   
        ByteArrayOutputStream baos = new ByteArrayOutputStream();   
        int i=-1;   
        while((i=is.read())!=-1){   
        baos.write(i);   
        }   
        return baos.toString();   
    }   
	
    
    public String getJSON(Context ctx) throws IOException{
    	
	    // Reads the packaged asset "crash-city", not the internal-storage file that saveCityfile
	    // writes.
	    InputStream is = ctx.getAssets().open("crash-city");   
	    String result = inputStream2String(is);  
	    is.close();
	    return result;
		
	}
	
	
	
	
   /**
    * 从网络地址获取数据流
    */	
	public static InputStream getHttp(String httpUrl) {
		InputStream inputStream = null;
		// The key becomes the file part of a fixed XML path with an ".xml" suffix; only spaces are
		// escaped, to %20, and other characters pass through unchanged.
		httpUrl = ("http://flash.weather.com.cn/wmaps/xml/" + httpUrl + ".xml")
				.replace(" ", "%20");
		Log.d("url", httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// A non-200 status returns null, and every caught exception also ends in null, so
			// callers cannot tell a failed request from a bad status.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				inputStream = httpResponse.getEntity().getContent();
			}
				return inputStream;
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}

		return null;
	}
	
	
	
	

	/**
	 * 解析得到城市名称列表
	 */
	public static List<CityInfo> getCity(InputStream sca) {
		
		CityHandler ch = new CityHandler();
		List<CityInfo> myparserlist = null;

		try {
			
			// The handler collects the parsed cities; if IO, SAX or parser setup fails, the trace
			// is printed and null is returned instead of a list.
			XmlUtil.getXml(sca, ch);
			myparserlist = ch.getArrayList();
			
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return myparserlist;
	}

 
}
