/*
 * Shows a panel of eleven link buttons and opens a fixed web address when one is pressed.
 * onCreateView inflates the layout, looks up each button and gives it a MyOnClickListener holding
 * that button's 1-based position. On a click the listener turns the position into an index into
 * urls and passes the address to LauncherUtil.openUrl along with the hosting activity.
 */
package com.galvono.launcher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galvono.launcher.R;
import com.galvono.launcher.util.LauncherUtil;

public class FragmentLink extends Fragment {

	private static final String TAG = "FragmentLink";
	private Button mButton_1,mButton_2,mButton_3,mButton_4,mButton_5,mButton_6,mButton_7,mButton_8,mButton_9,mButton_10,mButton_11;
	/**
	 * Addresses in button order: button N opens urls[N-1]. The array length must therefore stay
	 * equal to the number of buttons wired in onCreateView, or a click will index past its end.
	 */
	String[] urls = {"http://www.youku.com/","http://www.iqiyi.com/","http://v.qq.com/",
				"http://tv.sohu.com/","http://v.360.cn/","http://www.baidu.com/",
				"http://www.sina.com.cn/","http://www.163.com/","http://www.qq.com/",
				"http://www.taobao.com/","http://www.portal.example"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()--->>>");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_link, container, false);
		mButton_1 = (Button) view.findViewById(R.id.id_link_button_1);
		mButton_2 = (Button) view.findViewById(R.id.id_link_button_2);
		mButton_3 = (Button) view.findViewById(R.id.id_link_button_3);
		mButton_4 = (Button) view.findViewById(R.id.id_link_button_4);
		mButton_5 = (Button) view.findViewById(R.id.id_link_button_5);
		mButton_6 = (Button) view.findViewById(R.id.id_link_button_6);
		mButton_7 = (Button) view.findViewById(R.id.id_link_button_7);
		mButton_8 = (Button) view.findViewById(R.id.id_link_button_8);
		mButton_9 = (Button) view.findViewById(R.id.id_link_button_9);
		mButton_10 = (Button) view.findViewById(R.id.id_link_button_10);
		mButton_11 = (Button) view.findViewById(R.id.id_link_button_11);
		// Positions start at 1 to match the button numbering, and onClick subtracts one, so button
		// 1 opens urls[0] and button 11 opens urls[10].
		mButton_1.setOnClickListener(new MyOnClickListener(1));
		mButton_2.setOnClickListener(new MyOnClickListener(2));
		mButton_3.setOnClickListener(new MyOnClickListener(3));
		mButton_4.setOnClickListener(new MyOnClickListener(4));
		mButton_5.setOnClickListener(new MyOnClickListener(5));
		mButton_6.setOnClickListener(new MyOnClickListener(6));
		mButton_7.setOnClickListener(new MyOnClickListener(7));
		mButton_8.setOnClickListener(new MyOnClickListener(8));
		mButton_9.setOnClickListener(new MyOnClickListener(9));
		mButton_10.setOnClickListener(new MyOnClickListener(10));
		mButton_11.setOnClickListener(new MyOnClickListener(11));
		return view;
	}
	
	/**
	 * Each instance remembers which button it was attached to. Being an inner class, it reads urls
	 * and getActivity() from the enclosing fragment.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		int id = 0;
		
		public MyOnClickListener(int id) {
			this.id = id;
		}
		@Override
		public void onClick(View arg0) {
			String temp = urls[id - 1];
			LauncherUtil launcherUtil = new LauncherUtil();
			// The activity is fetched at click time rather than stored, so the listener always
			// uses the activity the fragment is attached to at that moment.
			launcherUtil.openUrl(getActivity(), temp);
		}
		
	}
}
