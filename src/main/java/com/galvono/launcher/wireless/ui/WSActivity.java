/*
 * Screen with a single toggle button that starts and stops a WSServer on PORT. The server is
 * rooted at external storage, or at the app's files folder when that storage is absent. Whether
 * mServer is null is the only state: the click handler picks start or stop from it, and updateUI
 * reads it to show either the address or the off hint or error. onDestroy stops the server, so the
 * port is freed when the screen closes.
 */
package com.galvono.launcher.wireless.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvono.launcher.R;
import com.galvono.launcher.util.LauncherUtil;
import com.galvono.launcher.wireless.WSServer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

/*
 * 远程管理：开启后，同一网络中电脑的浏览器可以浏览和下载本机存储中的文件
 * */
public class WSActivity extends Activity {
	private static final String TAG = "WSActivity";

	/**
	 * Fixed port, shown in the address and reused by the tests to reach the server.
	 */
	public static final int PORT = 8089;

	private Button mButton;
	private TextView mTextView_address;
	/**
	 * Non-null exactly while a started server runs; set only after start succeeds and cleared on
	 * stop.
	 */
	private WSServer mServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_wireless);

		mButton = (Button) findViewById(R.id.id_ws_button);
		mTextView_address = (TextView) findViewById(R.id.id_ws_address);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mServer != null) {
					stopServer();
				} else {
					startServer();
				}
			}
		});
		// Gives the button focus, so the remote's OK key toggles the server without any
		// navigation.
		mButton.requestFocus();
		updateUI(null);
	}

	private File getRootDir() {
		File root = Environment.getExternalStorageDirectory();
		// Falls back to the app's own files folder when external storage is missing or not
		// present.
		if (root == null || !root.exists()) {
			root = getFilesDir();
		}
		return root;
	}

	private void startServer() {
		WSServer server = new WSServer(PORT, getRootDir());
		try {
			server.start();
			// Assigned only once start has succeeded. On IOException it stays null, so the button
			// still offers to start and the error text replaces the hint.
			mServer = server;
			updateUI(null);
		} catch (IOException e) {
			Log.e(TAG, "start server failed", e);
			updateUI("开启失败：" + e.getMessage());
		}
	}

	private void stopServer() {
		// The null check lets onDestroy run after a manual stop without stopping twice.
		if (mServer != null) {
			mServer.stop();
			mServer = null;
		}
		updateUI(null);
	}

	private void updateUI(String error) {
		if (mServer != null) {
			mButton.setText("关闭");
			// The address shows this device's IP from LauncherUtil.getIpAddresss, followed by
			// PORT.
			mTextView_address.setText("http://" + LauncherUtil.getIpAddresss() + ":" + PORT + "/");
		} else {
			mButton.setText("开启");
			mTextView_address.setText(error != null ? error : "远程管理未开启，开启后在电脑浏览器中输入显示的地址");
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the server before the activity is torn down, so no server outlives the screen that
		// shows its address.
		stopServer();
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
