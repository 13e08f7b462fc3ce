/*
 * Fetches a home-page item list from the MoreTV open API and caches it in mList on one shared
 * instance handed out by getMoreTVManager. It works in two async steps. getLogin posts the device
 * MAC; on a non-negative status it stores token and userId in the "moretvinfo" preferences and
 * calls getHomeData. getHomeData sends the stored token and replaces mList with the parsed items
 * when the reply arrives. getMoreTVList returns the cache when filled; otherwise it starts login
 * and returns null, so callers must ask again later.
 */
package com.galvono.launcher.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galvono.launcher.module.MoreTVInfo;
import com.galvono.launcher.util.LauncherUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreTVManager {

	private String TAG = "MoreTVManager";

	public List<MoreTVInfo> mList;

	public static MoreTVManager mMoreTVManager;

	/**
	 * The instance is created on first call with that call's context; later contexts are ignored.
	 */
	public static MoreTVManager getMoreTVManager(Context ctx) {
		if (mMoreTVManager == null) {
			mMoreTVManager = new MoreTVManager(ctx);
		}
		return mMoreTVManager;
	}

	private String URL_LOGIN = "http://openapi.moretv.com.cn/openApi/Service/logon";

	private String URL_HOME = "http://openapi.moretv.com.cn/openApi/Service/Position";

	private Context mContext;
	private SharedPreferences spf;

	public MoreTVManager(Context ctx) {
		client = new AsyncHttpClient();
		mContext = ctx;
		spf = ctx.getSharedPreferences("moretvinfo",
				Context.MODE_PRIVATE);
	}

	private AsyncHttpClient client = null;

	private String token = null;

	private int more_id = 0;

	/**
	 * 初始化数据
	 */
	public void getLogin() {
		// Login is skipped while the cache holds items.
		if (mList == null || mList.size() <= 0) {
			RequestParams params = new RequestParams();
			params.put("mac", LauncherUtil.getMacAddress());
			client.post(URL_LOGIN, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							Log.d(TAG, "请求登录Moretv 返回:" + content);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(content);
								int  status= Integer.valueOf(jsonObject.getString("status"));
								if (status>=0) {
									Log.d(TAG, "MoreTV验证成功");
									token = jsonObject.getString("token");
									String userId = jsonObject
											.getString("userId");
									// 保存
									spf.edit().putString("token", token)
											.commit();
									spf.edit().putString("userId", userId)
											.commit();
									// 请求首页数据
									getHomeData();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});
		}

		

	}

	/***
	 * 请求首页信息
	 */
	public void getHomeData() {

		RequestParams params = new RequestParams();
		params.put("token", spf.getString("token", null));
		params.put("page", "index");
		client.get(URL_HOME, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				List<MoreTVInfo> mList = getMoveTVList(content);
				// The local list shadows the field, so the field is set explicitly; an empty
				// result is stored too, and getMoreTVList then sees size 0 and logs in again.
				MoreTVManager.this.mList = mList;
			}

		});
	}

	public List<MoreTVInfo> getMoveTVList(String datas) {
		List<MoreTVInfo> mList = new ArrayList<MoreTVInfo>();
		if (datas != null) {
			try {
				JSONObject jsonObject = new JSONObject(datas);
				int  status= Integer.valueOf(jsonObject.getString("status"));
				// Each item maps link_data, title, and value (used as the picture URL).
				if (status>=0) {
					Log.d(TAG, "获取MoveTV数据正常");
					JSONObject jsonObject_position = jsonObject
							.getJSONObject("position");
					JSONArray jsonArray = jsonObject_position
							.getJSONArray("positionItems");
					int num = jsonArray.length();
					if (num > 0) {
						for (int i = 0; i < num; i++) {
							JSONObject jsonO = jsonArray.getJSONObject(i);
							MoreTVInfo m = new MoreTVInfo();
							m.setLink_data(jsonO.getString("link_data"));
							m.setTitle(jsonO.getString("title"));
							m.setPic_url(jsonO.getString("value"));
							mList.add(m);
						}
						return mList;
					}
				}else if (status==-499) {
					Log.d(TAG, "获取MoveTV失败 TOKEN过期 重新获取TOKEN");
					// getLogin only posts while the cache is empty, so with older items still
					// cached no new login is made.
					getLogin();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// An empty list is returned for null input, a negative status, an empty item array or a
		// JSON error.
		return mList;
	}

	public List<MoreTVInfo> getMoreTVList() {

		if (mList == null || mList.size() == 0) {
			more_id = 0;
			getLogin();
		} else if (mList != null && mList.size() > 0) {
			return mList;
		}
		return null;

	}

}
