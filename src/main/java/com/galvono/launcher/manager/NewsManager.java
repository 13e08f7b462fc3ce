/*
 * Downloads a regional news RSS feed and caches the parsed items in mList of a shared instance
 * from getNewsManager. The region comes from the "weatherinfo" preferences, keys "news" and
 * "province". getNewsXML builds the feed URL with the province name GB2312-encoded, runs a
 * blocking HTTP GET and parses the body with NewsHandler through XmlUtil. getNewsList() starts
 * that work on a new thread and returns null until the cache fills. getNewsFragmentList instead
 * fetches on the caller's thread when the cache is null.
 */
package com.galvono.launcher.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galvono.launcher.handler.NewsHandler;
import com.galvono.launcher.module.News;
import com.galvono.launcher.util.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

/***
 * 新闻管理
 * 
 */
public class NewsManager {
	private final String TAG = "NewsManager";

	public NewsManager(Context mContext) {
		super();
		this.mContext = mContext;
	}

	private Context mContext;
	private int news_id = 0;

	/***
	 * 新闻列表
	 */
	public List<News> mList;

	public static NewsManager mNewsManager;

	public static NewsManager getNewsManager(Context mContext) {
		if (mNewsManager == null) {
			mNewsManager = new NewsManager(mContext);
		}
		return mNewsManager;
	}

	public List<News> getNewsList() {

		// Only a null cache triggers a fetch; a cached empty list returns null without fetching
		// again.
		if (mList==null) {
			news_id = 0;
			getNewsData();
		} else if (mList != null && mList.size() > 0) {
			return mList;
		}
		return null;

	}

	public void getNewsData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取新闻列表
				getNewsXML(getNewsURL());

			}
		}).start();
	}

	/***
	 * 为NewsFragment 获取信息
	 * 
	 * @return
	 */
	public List<News> getNewsFragmentList() {
		List<News> list = null;
		if (mList == null) {
			// Runs the network request on the calling thread.
			list = getNewsXML(getNewsURL());
		} else {
			list = mList;
		}
		return list;
	}

	/***
	 * 获取新闻URL 吕列表
	 * 
	 * @return
	 */
	public Map<String, String> getNewsURL() {
		SharedPreferences spf = mContext.getSharedPreferences("weatherinfo",
				Context.MODE_PRIVATE);

		Map<String, String> map = new HashMap<String, String>();
		// Defaults "0" and "北京" are used when the preferences lack these keys.
		String url = spf.getString("news", "0");
		String name = spf.getString("province", "北京");
		map.put("url", url);
		map.put("name", name);
		return map;

	}

	/***
	 * 获取XML 新闻数据
	 * 
	 * @param data
	 * @return
	 */
	public List<News> getNewsXML(Map<String, String> data) {

		String path;
		try {
			path = "http://news.baidu.com/n?cmd=7&loc=" + data.get("url")
					+ "&name=" + URLEncoder.encode(data.get("name"), "gb2312")
					+ "&tn=rss";

			HttpGet httpRequest = new HttpGet(path);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				// The cache is replaced only on HTTP 200; other status codes return null and keep
				// the previous cache.
				mList = getNewsList(httpResponse.getEntity().getContent());
				httpclient.getConnectionManager().shutdown();

				// If parsing returned null this call throws, and the generic catch below turns it
				// into a null return with mList left null.
				Log.d(TAG, "LIST数据=" + mList.size());

				return mList;

			} else {
				Log.d(TAG, "请求失败");
				httpclient.getConnectionManager().shutdown();
				return null;
			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return null;
	}

	public List<News> getNewsList(InputStream inputStream) {
		NewsHandler contentHandler = new NewsHandler();
		try {
			// 解析XML
			XmlUtil.getXmls(inputStream, contentHandler);

			return contentHandler.getArrayList();

		} catch (IOException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		}

		// Parse failures return null, which getNewsXML stores as the cache.
		return null;
	}

}
