/*
 * Shows the weekly recommendation page in a JavaScript-enabled WebView, keeps every link the page
 * follows inside that same view, and pairs onResume and onPause with MobclickAgent calls so the
 * analytics library sees each visit.
 */
package com.galvono.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

/*
 * 每周一荐
 * */
public class ActivityMarket extends Activity {
	/** 桌面网站上的推荐页 */
	public static final String URL_RECOMMEND = "http://www.tvhome.example/recommend/index.html";

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_market);

		mWebView = (WebView) findViewById(R.id.id_webview_market);
		/* 启动js功能 */
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this view instead of
				// handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// The WebView takes focus so that key presses reach the page from the start.
		mWebView.requestFocus();
		mWebView.loadUrl(URL_RECOMMEND);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
