/*
 * Loads place data and weather for the launcher. Provinces come from the packaged asset
 * "sheng.xml", and cities come either from a JSON asset keyed by urlkey or from an XML stream.
 * Districts are parsed from XML with DistrictHandler. Weather JSON is fetched asynchronously, and
 * each response is handed to the HttpInterface given at construction. The city JSON uses the same
 * layout that WeatherAPI.putCityList builds: one array of city objects per key.
 */
package com.galvono.launcher.manager;

import android.content.Context;

import com.galvono.launcher.handler.CityHandler;
import com.galvono.launcher.handler.DistrictHandler;
import com.galvono.launcher.handler.ProvinceHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galvono.launcher.impl.HttpInterface;
import com.galvono.launcher.module.CityInfo;
import com.galvono.launcher.module.DistrictInfo;
import com.galvono.launcher.module.ProvinceInfo;
import com.galvono.launcher.util.XmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class WeatherManager {

	/**
	 * Created only by the HttpInterface constructor; the no-arg constructor leaves it null, so
	 * getWeatherJson needs an instance made with that constructor.
	 */
	public AsyncHttpClient client = null;
	public HttpInterface httpInterface;
	public static final String city_cityname = "cityname";
	public static final String city_centername = "centername";
	public static final String city_pyname = "pyName";
	public static final String city_url = "url";
	
	/**
	 * "crash-city" is also the asset that WeatherAPI.getJSON reads, and "crash-city_2" is the name
	 * WeatherAPI.saveCityfile produces for "city_2".
	 */
	public static final String file_city="crash-city";
	public static final String file_city_2="crash-city_2";

	public WeatherManager() {
	}

	/**
	 * 初始化网络加载
	 * 
	 * @param httpInterface
	 */
	public WeatherManager(HttpInterface httpInterface) {
		client = new AsyncHttpClient();
		this.httpInterface = httpInterface;

	}

	/**
	 * 获得所有省份和urlkey
	 * 
	 * @param ctx
	 * @return
	 */
	public List<ProvinceInfo> getProvinceInfo(Context ctx) {

		List<ProvinceInfo> list = null;
		try {
			ProvinceHandler ph = new ProvinceHandler();
			// Any failure, such as a missing asset or a parse error, is printed and leaves the
			// result null rather than an empty list.
			XmlUtil.getXml(ctx.getAssets().open("sheng.xml"), ph);
			list = ph.getArrayList();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	
	
	/**
	 * 通过urlkey解析获得所有城市名称和urlkey
	 * 
	 * @param ctx
	 * @param url
	 * @param filename
	 * @return
	 * @throws JSONException 
	 * @throws IOException 
	 */
	public List<CityInfo> getCity(Context ctx, String url,String filename)
			throws IOException, JSONException {
		List<CityInfo> list = new ArrayList<CityInfo>();

    	// Reads the named asset as one string; an IOException from opening it propagates to the
    	// caller.
    	String result = getJSON(ctx,filename);
		
		if(result==null)
			return list;
		
		JSONObject jsonObject = new JSONObject(result);
	 
        // The urlkey selects one array; getJSONArray throws JSONException if the key is absent or
        // not an array, and that exception propagates.
        JSONArray jsonArray = jsonObject.getJSONArray(url);

        if(jsonArray==null)
        	return list;
        
        // Cities keep their array order. Each element must hold all four keys, or getString throws
        // and the whole call fails with no partial list.
        for (int i = 0; i < jsonArray.length(); i++) {
        	CityInfo city = new CityInfo();
        	 
        	JSONObject jj=jsonArray.getJSONObject(i);
          
        	city.setCenterName(jj.getString(city_centername));
        	city.setCityName(jj.getString(city_cityname));
        	city.setPyName(jj.getString(city_pyname));
        	city.setUrl(jj.getString(city_url));
        	
        	list.add(city);
        }
        return list;
	}

	
	
	
	/**
	 * 通过urlkey解析获得所有城市名称和urlkey
	 * 
	 * @param sca
	 * @return
	 */
	public List<CityInfo> getCity(InputStream sca) {
		CityHandler ch = new CityHandler();
		List<CityInfo> myparserlist = null;

		try {
			// Same pattern as WeatherAPI.getCity: a parse failure is printed and the method
			// returns null.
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

	/**
	 * 解析区县信息
	 * 
	 * @param sca
	 * @return
	 */
	public List<DistrictInfo> getDistrictInfo(InputStream sca) {
		DistrictHandler dh = new DistrictHandler();
		List<DistrictInfo> myparserlist = null;

		try {
			// A district parse failure is printed and returns null, just like the city parser.
			XmlUtil.getXml(sca, dh);
			myparserlist = dh.getArrayList();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return myparserlist;
	}

	/**
	 * 获取JSON数据
	 * @param key
	 */
	public void getWeatherJson(final String httpUrl, final String key) {
		// Only onSuccess is overridden, so failed requests never reach httpInterface. The key is
		// passed back so the receiver can tell which request the content answers.
		client.get(httpUrl, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				httpInterface.OnJSONSuccess(statusCode, content, key);
			}
		});

	}
	
	

    /**
     * Weather.getWeatherData uses this to read HTTP bodies; it decodes with the default charset
     * and does not close the stream.
     */
    public static String inputStream2String(InputStream is) throws IOException {   
        ByteArrayOutputStream baos = new ByteArrayOutputStream();   
        int i=-1;   
        while((i=is.read())!=-1){   
        baos.write(i);   
        }   
        return baos.toString();   
    }   
	
    
    public String getJSON(Context ctx,String name) throws IOException{

	    // The name is an asset path inside the app package; the stream is closed after a
	    // successful read.
	    InputStream is = ctx.getAssets().open(name);   
	    String result = inputStream2String(is);  
	    is.close();
	    return result;
		
	}
	
}
