/*
 * Runs a small in-app web browser: a WebView with an address field, a go button, a close button
 * and eight shortcut buttons, each of which loads one entry of urls. On creation it loads the URI
 * carried by the launching intent, if there is one. MyWebViewClient keeps followed links inside
 * the same WebView and copies each new address into the field. The back key steps through the
 * WebView history before it closes the screen, and onResume/onPause report the screen to
 * MobclickAgent as a pair.
 */
package com.galvono.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

/*
 * 浏览器
 * */
public class Browser extends Activity {
	WebView mWebView;
	Button mButton;
	Button mButton_close;
	EditText mEditText;
	String url = null;
	/**
	 * Shortcut button n (1 to 8) loads urls[n - 1], so the order of this array must match the
	 * order of the link buttons.
	 */
	String[] urls = { "http://www.youku.com/",
			"http://www.iqiyi.com/",
			"http://v.qq.com/",
			"http://tv.sohu.com/",
			"http://v.360.cn/",
			"http://www.baidu.com/",
			"http://www.sina.com.cn/",
			"http://www.163.com/", };

	private Button mButton_1;
	private Button mButton_2;
	private Button mButton_3;
	private Button mButton_4;
	private Button mButton_5;
	private Button mButton_6;
	private Button mButton_7;
	private Button mButton_8;

	/**
	 * The lint warning is suppressed because JavaScript is turned on below.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		
		mEditText = (EditText) findViewById(R.id.id_browser_edit);
		mButton = (Button) findViewById(R.id.id_browse_button);
		mButton_close = (Button) findViewById(R.id.id_browse_button_close);
		mButton_1 = (Button) findViewById(R.id.id_link_button_1);
		mButton_2 = (Button) findViewById(R.id.id_link_button_2);
		mButton_3 = (Button) findViewById(R.id.id_link_button_3);
		mButton_4 = (Button) findViewById(R.id.id_link_button_4);
		mButton_5 = (Button) findViewById(R.id.id_link_button_5);
		mButton_6 = (Button) findViewById(R.id.id_link_button_6);
		mButton_7 = (Button) findViewById(R.id.id_link_button_7);
		mButton_8 = (Button) findViewById(R.id.id_link_button_8);

		// Each listener is given its 1-based button number, which MyOnClickListener turns into an
		// index into urls.
		mButton_1.setOnClickListener(new MyOnClickListener(1));
		mButton_2.setOnClickListener(new MyOnClickListener(2));
		mButton_3.setOnClickListener(new MyOnClickListener(3));
		mButton_4.setOnClickListener(new MyOnClickListener(4));
		mButton_5.setOnClickListener(new MyOnClickListener(5));
		mButton_6.setOnClickListener(new MyOnClickListener(6));
		mButton_7.setOnClickListener(new MyOnClickListener(7));
		mButton_8.setOnClickListener(new MyOnClickListener(8));

		mWebView = (WebView) findViewById(R.id.id_browser_webview);
		/* 启动js功能 */
		mWebView.getSettings().setJavaScriptEnabled(true);
		/* 设置支持缩放 */
		mWebView.getSettings().setSupportZoom(true);
		/* 设置滚动条样式 */
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// With no-cache mode here and the app cache turned off below, every load is fetched from
		// the network and not from local storage.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.requestFocus();
		mWebView.getSettings().setAppCacheEnabled(false);
		// This client is what keeps link clicks inside this WebView and keeps the address field in
		// step with the page.
		mWebView.setWebViewClient(new MyWebViewClient());

		// getData() is null when the intent carries no URI, so toString() throws and is caught
		// here; url then stays null and no page is loaded.
		try {
			url = this.getIntent().getData().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (url != null) {
			mEditText.setText(url);
			mWebView.loadUrl(url);
		}

		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				url = mEditText.getText().toString().trim();
				String url_head = "http://";
				if (url != null) {
					if (!url.contains(url_head) && !url.contains("https://")) {
						url = url_head.concat(url);
					}
					mWebView.loadUrl(url);
				}
			}
		});

		mButton_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * id is 1-based: id 1 reads urls[0]. An id outside 1..8 would throw
	 * ArrayIndexOutOfBoundsException on click.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		int id;

		public MyOnClickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			String temp = urls[id - 1];
			if (mWebView != null) {
				mEditText.setText(temp);
				mWebView.loadUrl(temp);
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {
		/**
		 * Loads the link in this same view and shows it in the address field; returning true tells
		 * the WebView that the host has already handled the navigation.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			mEditText.setText(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// default handling cancels the load
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Only the first press of back (repeat count 0) steps back, and only while there is history.
	 * Held-key repeats and back with no history fall through to the default, which closes the
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((mWebView.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
