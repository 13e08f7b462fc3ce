/*
 * Shows the device IP address, MAC address and this app's version name in three text views.
 * onCreateView finds the views and onActivityCreated fills them, and that order is needed because
 * the fields stay null until the layout is inflated. Each value is written only when its lookup
 * returns non-null; otherwise the layout's own text stays.
 */
package com.galvono.launcher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvono.launcher.R;
import com.galvono.launcher.util.LauncherUtil;
import com.galvono.launcher.util.PackageUtil;

public class FragmentAbout extends Fragment {

	private static final String TAG = "FragmentAbout";

	// 展示ip
	private TextView mTextView_IP;
	// mac
	private TextView mTextView_MAC;
	//告诉你当前版本
	private TextView mTextView_versionName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()---->>>");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()---->>>");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_about, container, false);

		// 展示IP
		mTextView_IP = (TextView) view.findViewById(R.id.id_textview_about_ip);
		// mac 
		mTextView_MAC = (TextView) view.findViewById(R.id.id_textview_about_mac);
		//version 
		mTextView_versionName = (TextView)view.findViewById(R.id.id_textview_about_versionname);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated()---->>>");
		// 获取IP地址
		String ip = LauncherUtil.getIpAddresss();
		// A null IP leaves the label untouched rather than showing "IP:null" from string
		// concatenation.
		if (ip != null) {
			mTextView_IP.setText("IP:" + ip);
		}
		// GET MAC
		String mac = LauncherUtil.getMacAddress();
		if(mac != null){
			mTextView_MAC.setText("MAC:" + mac);
		}
		//Get Version
		String versionname = PackageUtil.getAPKVersionName(getActivity(), getActivity().getPackageName());
		if(versionname != null){
			mTextView_versionName.setText("版本:" + versionname);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()---->>>");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()---->>>");
	}

}
