/*
 * Settings page for five launcher shortcut slots and two widget switches, all stored in
 * SharedPreferences. Each slot button opens ActivityAppEdit for a result and passes that slot's
 * preference key, "widget_key1" to "widget_key5". setButtonText reads those keys from "appicons"
 * when the view is created and on every onStart to label the slots. The remove button clears
 * "appicons" so every slot shows its default again. The news and moretv buttons flip booleans in
 * "widgetinfo" through spf2. spf2 is loaded in onActivityCreated, which runs after onCreateView
 * has attached the listeners that use it.
 */
package com.galvono.launcher.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galvono.launcher.ActivityAPP;
import com.galvono.launcher.ActivityAppEdit;
import com.galvono.launcher.ActivityMain;
import com.galvono.launcher.R;
import com.galvono.launcher.util.LauncherUtil;
import com.galvono.launcher.util.PackageUtil;

public class FragmentWidget extends Fragment {

	private static final String TAG = "FragmentWidget";
	/**
	 * There are five slot buttons plus one button that resets all slots. Each slot button is
	 * paired with a title TextView.
	 */
	private Button mButton_icon_set1, mButton_icon_set2, mButton_icon_set3,
			mButton_icon_set4, mButton_icon_set5, mButton_icon_remove;
	private TextView mTextView_icon_title1, mTextView_icon_title2,
			mTextView_icon_title3, mTextView_icon_title4,
			mTextView_icon_title5;
	private Button mButton_widget_news, mButton_widget_moretv;
	/**
	 * spf is the "appicons" store and is reloaded on every use. spf2 is the "widgetinfo" store and
	 * is assigned once in onActivityCreated.
	 */
	private SharedPreferences spf, spf2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onStart() {
		super.onStart();
		// This relabels the slots each time the page becomes visible again, such as after
		// returning from ActivityAppEdit.
		setButtonText();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		spf2 = getActivity().getSharedPreferences("widgetinfo", Context.MODE_PRIVATE);
		boolean widget_news_status = spf2.getBoolean(
				"widget_news_status", false);
		boolean widget_moretv_status = spf2.getBoolean(
				"widget_moretv_status", false);
		// Each label shows the action a tap will take: "关" while the widget is enabled and "开"
		// while it is disabled. The click listeners keep the same mapping.
		if (widget_moretv_status) {
			mButton_widget_moretv.setText("关");
		} else {
			mButton_widget_moretv.setText("开");
		}
		if (widget_news_status) {
			mButton_widget_news.setText("关");
		} else {
			mButton_widget_news.setText("开");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_widget, container, false);
		mButton_icon_set1 = (Button) view
				.findViewById(R.id.id_button_appicon_set1);
		mButton_icon_set2 = (Button) view
				.findViewById(R.id.id_button_appicon_set2);
		mButton_icon_set3 = (Button) view
				.findViewById(R.id.id_button_appicon_set3);
		mButton_icon_set4 = (Button) view
				.findViewById(R.id.id_button_appicon_set4);
		mButton_icon_set5 = (Button) view
				.findViewById(R.id.id_button_appicon_set5);
		mButton_icon_remove = (Button) view
				.findViewById(R.id.id_button_appicon_set6);
		mTextView_icon_title1 = (TextView) view
				.findViewById(R.id.id_button_appicon_title_set1);
		mTextView_icon_title2 = (TextView) view
				.findViewById(R.id.id_button_appicon_title_set2);
		mTextView_icon_title3 = (TextView) view
				.findViewById(R.id.id_button_appicon_title_set3);
		mTextView_icon_title4 = (TextView) view
				.findViewById(R.id.id_button_appicon_title_set4);
		mTextView_icon_title5 = (TextView) view
				.findViewById(R.id.id_button_appicon_title_set5);

		mButton_icon_set1
				.setOnClickListener(new MyButton_ICON_OnClickListener(1));

		mButton_icon_set2
				.setOnClickListener(new MyButton_ICON_OnClickListener(2));

		mButton_icon_set3
				.setOnClickListener(new MyButton_ICON_OnClickListener(3));

		mButton_icon_set4
				.setOnClickListener(new MyButton_ICON_OnClickListener(4));

		mButton_icon_set5
				.setOnClickListener(new MyButton_ICON_OnClickListener(5));

		mButton_widget_news = (Button) view
				.findViewById(R.id.id_button_widget_news);
		mButton_widget_moretv = (Button) view
				.findViewById(R.id.id_button_widget_moretv);

		// This first labelling happens as soon as the views exist, before onStart runs it again.
		setButtonText();
		mButton_icon_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				spf = getActivity().getSharedPreferences(
						"appicons", Context.MODE_PRIVATE);
				// Clearing removes every widget_keyN entry, so the setButtonText call that follows
				// shows only the defaults.
				spf.edit().clear().commit();
				LauncherUtil.sendToast(getActivity(), "已全部清除");
				setButtonText();
			}
		});

		mButton_widget_moretv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The current value is read from the preference at click time rather than from a
				// field, and the label and stored value flip together. For example, stored true
				// becomes false with the label "开".
				boolean widget_moretv_status = spf2.getBoolean(
						"widget_moretv_status", false);
				if (widget_moretv_status) {
					mButton_widget_moretv.setText("开");
					spf2.edit()
							.putBoolean("widget_moretv_status",
									false).commit();
				} else {
					mButton_widget_moretv.setText("关");
					spf2.edit()
							.putBoolean("widget_moretv_status",
									true).commit();
				}

			}
		});

		mButton_widget_news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean widget_news_status = spf2.getBoolean(
						"widget_news_status", false);
				if (widget_news_status) {
					mButton_widget_news.setText("开");
					spf2.edit()
							.putBoolean("widget_news_status", false)
							.commit();
				} else {
					mButton_widget_news.setText("关");
					spf2.edit()
							.putBoolean("widget_news_status", true)
							.commit();
				}

			}
		});

		return view;
	}

	private void setButtonText() {
		// This reopens "appicons" each call so values saved while away are picked up.
		spf = getActivity().getSharedPreferences("appicons", Context.MODE_PRIVATE);
		// The channel meta value chooses between two sets of default packages. A saved widget_keyN
		// value always overrides the default.
		String channel = LauncherUtil.getMetaValue(getActivity(),
				"UMENG_CHANNEL");
		String button_text_1, button_text_2, button_text_3, button_text_4, button_text_5;
		
		if (channel.equals("7po")) {
			button_text_1 = spf.getString("widget_key1",
					ActivityAPP.KEY_APP_PACKAGENAME_CLEAR);
			button_text_2 = spf.getString("widget_key2",
					ActivityMain.KEY_APP_PACKAGENAME_ZHIBO);
			button_text_3 = spf.getString("widget_key3",
					ActivityMain.KEY_APP_PACKAGENAME_TT);
			button_text_4 = spf.getString("widget_key4",
					ActivityMain.KEY_APP_PACKAGENAME_STORE);
			button_text_5 = spf.getString("widget_key5",
					ActivityAPP.KEY_APP_PACKAGENAME_SETTING);
		} else {
			
			button_text_1 = spf.getString("widget_key1",
					ActivityAPP.KEY_APP_PACKAGENAME_CLEAR);
			button_text_2 = spf.getString("widget_key2",
					ActivityAPP.KEY_APP_PACKAGENAME_WEATHER);
			button_text_3 = spf.getString("widget_key3",
					ActivityAPP.KEY_APP_PACKAGENAME_NEWS);
			button_text_4 = spf.getString("widget_key4",
					ActivityAPP.KEY_APP_PACKAGENAME_SETTING);
			button_text_5 = spf.getString("widget_key5",
					ActivityMain.KEY_APP_PACKAGENAME_CLOUD);
		}
		// Every slot button gets a fixed position label, and the title beside it comes from the
		// slot's package key.
		setButton_Text(button_text_1, mButton_icon_set1,
				mTextView_icon_title1, "位置一");
		setButton_Text(button_text_2, mButton_icon_set2,
				mTextView_icon_title2, "位置二");
		setButton_Text(button_text_3, mButton_icon_set3,
				mTextView_icon_title3, "位置三");
		setButton_Text(button_text_4, mButton_icon_set4,
				mTextView_icon_title4, "位置四");
		setButton_Text(button_text_5, mButton_icon_set5,
				mTextView_icon_title5, "位置五");
	}

	private void setButton_Text(String button_text, Button mButton_icon_set,
			TextView mTextView_icon_title, String mButton_icon_set_value) {
		// Built-in keys map to fixed titles. Anything else is looked up as an installed package
		// through PackageUtil. The ZHIBO, TT and STORE defaults of the first channel branch are
		// not matched here, so they take that lookup path.
		if (button_text.equals(ActivityAPP.KEY_APP_PACKAGENAME_MARKET)) {
			mButton_icon_set.setText(mButton_icon_set_value);
			mTextView_icon_title.setText("每周一荐");
		} else if (button_text.equals(ActivityAPP.KEY_APP_PACKAGENAME_CLEAR)) {
			mButton_icon_set.setText(mButton_icon_set_value);
			mTextView_icon_title.setText("一键清理");
		} else if (button_text.equals(ActivityAPP.KEY_APP_PACKAGENAME_WEATHER)) {
			mButton_icon_set.setText(mButton_icon_set_value);
			mTextView_icon_title.setText("天气预报");
		} else if (button_text.equals(ActivityAPP.KEY_APP_PACKAGENAME_NEWS)) {
			mButton_icon_set.setText(mButton_icon_set_value);
			mTextView_icon_title.setText("地区新闻");
		} else if (button_text.equals(ActivityAPP.KEY_APP_PACKAGENAME_SETTING)) {
			mButton_icon_set.setText(mButton_icon_set_value);
			mTextView_icon_title.setText("酷视设置");
		} else if (button_text.equals(ActivityMain.KEY_APP_PACKAGENAME_CLOUD)) {
			mButton_icon_set.setText(mButton_icon_set_value);
			mTextView_icon_title.setText("云直播");
		} else {
			mButton_icon_set.setText(mButton_icon_set_value);
			String name = PackageUtil.getName(getActivity(), button_text);
			// If the lookup returns null, for example because the package is not installed, the
			// title shows "自定义".
			if (name != null) {
				mTextView_icon_title.setText(name);
			} else {
				mTextView_icon_title.setText("自定义");
			}

		}
	}

	/**
	 * The id is the slot number from 1 to 5, appended to "widget_key" to name the preference this
	 * slot uses.
	 */
	private class MyButton_ICON_OnClickListener implements View.OnClickListener {
		int id = 0;

		MyButton_ICON_OnClickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ActivityAppEdit.class);
			// SINGLE_TOP avoids stacking a second edit screen when one is already on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("widget_key", "widget_key"
					+ id);// 图标位置
			// The call goes through the hosting activity, not the fragment, so the result for
			// request code 456 arrives in that activity's onActivityResult. This page then
			// refreshes its labels in onStart.
			getActivity().startActivityForResult(intent, 456);
		}
	}

}
