/*
 * Hosts a six-button side menu that swaps pages into a central frame and slides a focus image onto
 * the tapped button. onClick maps each button to a slot number from 1 to 6 and calls sendTranslate
 * to move the focus image. It then replaces whatever fragment is in the frame with a new instance.
 * The field fy carries the focus image's last target offset between calls, so each slide starts
 * where the previous one ended. onCreate simulates a tap on the first button so that a page and
 * the focus position are shown at launch.
 */
package com.galvono.launcher;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvono.launcher.fragment.FragmentAbout;
import com.galvono.launcher.fragment.FragmentAddress;
import com.galvono.launcher.fragment.FragmentBizhi;
import com.galvono.launcher.fragment.FragmentLink;
import com.galvono.launcher.fragment.FragmentMessageInfo;
import com.galvono.launcher.fragment.FragmentWidget;
import com.galvono.launcher.util.DimensionsComputer;
import com.galvono.launcher.util.LayoutParamsUtil;
import com.umeng.analytics.MobclickAgent;

public class ActivityCenter extends FragmentActivity implements View.OnClickListener {

	private static final String TAG = "ActivityCenter";

	private LinearLayout mLinearLayout;

	private Button mButton_gy;
	private Button mButton_tz;
	private Button mButton_dl;
	private Button mButton_cy;
	private Button mButton_bz;
	private Button mButton_widget;

	private ImageView mImage_button_focus;

	private FrameLayout mFrameLayout;

	/**
	 * Holds the y offset that the last focus animation moved to. It starts at 0, so the first
	 * slide begins at slot 1, and sendTranslate overwrites it after every animation it starts.
	 */
	private float fy = 0; // image button_focus y轴的偏移量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()---->>>");
		setContentView(R.layout.activity_main_center);

		mLinearLayout = (LinearLayout) findViewById(R.id.id_main_center_rela);
		mButton_gy = (Button) findViewById(R.id.id_button_gy);
		mButton_tz = (Button) findViewById(R.id.id_button_tz);
		mButton_dl = (Button) findViewById(R.id.id_button_dl);
		mButton_cy = (Button) findViewById(R.id.id_button_cy);
		mButton_bz = (Button) findViewById(R.id.id_button_bz);
		mButton_widget = (Button) findViewById(R.id.id_button_widget);
		mImage_button_focus = (ImageView) findViewById(R.id.id_image_button_focus);

		// The listeners must be attached before the performClick below, otherwise the simulated
		// tap would do nothing and the frame would stay empty at launch.
		mButton_gy.setOnClickListener(this);
		mButton_tz.setOnClickListener(this);
		mButton_dl.setOnClickListener(this);
		mButton_cy.setOnClickListener(this);
		mButton_bz.setOnClickListener(this);
		mButton_widget.setOnClickListener(this);

		mFrameLayout = (FrameLayout) findViewById(R.id.id_frame_center);
		// Runs onClick for the first button, which loads FragmentAbout and animates the focus from
		// 0 to 0, so it stays on slot 1.
		mButton_gy.performClick(); // 模拟点击事件

		// 设置layout 适合手机tv不同分辨率
		new LayoutParamsUtil(this).setCenterUILayout(mLinearLayout, mButton_gy, mButton_widget, mButton_tz, mButton_bz, mButton_cy, mButton_dl, mImage_button_focus, mFrameLayout);
	}

	@Override
	public void onClick(View v) {

		// Each case passes the button's slot in menu order to sendTranslate (gy 1, widget 2, tz 3,
		// bz 4, cy 5, dl 6) and then swaps in a new fragment. Tapping the same button again still
		// builds and shows a fresh instance.
		switch (v.getId()) {

		case R.id.id_button_gy:
			sendTranslate(1, fy);
			FragmentAbout fa = new FragmentAbout();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.animator.move_in, R.animator.move_out); // 添加动画效果
			// replace removes the fragments already added to this container, so only one menu page
			// is in the frame at a time.
			transaction.replace(R.id.id_frame_center, fa);
			transaction.commit();
			break;

		case R.id.id_button_widget:
			sendTranslate(2, fy);
			FragmentWidget fn = new FragmentWidget();
			FragmentTransaction transaction_fn = getSupportFragmentManager().beginTransaction();
			transaction_fn.setCustomAnimations(R.animator.move_in, R.animator.move_out);
			transaction_fn.replace(R.id.id_frame_center, fn);
			transaction_fn.commit();
			break;

		case R.id.id_button_tz:
			sendTranslate(3, fy);
			FragmentMessageInfo fmsg = new FragmentMessageInfo();
			FragmentTransaction transaction_fmsg = getSupportFragmentManager().beginTransaction();
			transaction_fmsg.setCustomAnimations(R.animator.move_in, R.animator.move_out);
			transaction_fmsg.replace(R.id.id_frame_center, fmsg);
			transaction_fmsg.commit();

			break;

		case R.id.id_button_bz:
			sendTranslate(4, fy);
			FragmentBizhi fb = new FragmentBizhi();
			FragmentTransaction transaction_fb = getSupportFragmentManager().beginTransaction();
			transaction_fb.setCustomAnimations(R.animator.move_in, R.animator.move_out);
			transaction_fb.replace(R.id.id_frame_center, fb);
			transaction_fb.commit();
			break;

		case R.id.id_button_cy:
			sendTranslate(5, fy);
			FragmentLink fl = new FragmentLink();
			FragmentTransaction transaction_fl = getSupportFragmentManager().beginTransaction();
			transaction_fl.setCustomAnimations(R.animator.move_in, R.animator.move_out);
			transaction_fl.replace(R.id.id_frame_center, fl);
			transaction_fl.commit();
			break;

		case R.id.id_button_dl:
			sendTranslate(6, fy);
			FragmentAddress fad = new FragmentAddress();
			FragmentTransaction transaction_fad = getSupportFragmentManager().beginTransaction();
			transaction_fad.setCustomAnimations(R.animator.move_in, R.animator.move_out);
			transaction_fad.replace(R.id.id_frame_center, fad);
			transaction_fad.commit();
			break;

		}

	}

	/**
	 * 将焦点框从 fromy 平移到第 num 个按钮的位置
	 */
	private void sendTranslate(int num, final float fromy) {
		float toy = 0;
		// Slots are spaced by DimensionsComputer's getHeight(97). For example, num 3 gives toy = 2
		// × getHeight(97), and slot 1 always gives 0.
		toy = (float) (num - 1) * DimensionsComputer.getInstance().getHeight(97);

		// TranslateAnimation offsets are relative to the view's layout position, which nothing
		// here changes, so fromy and toy are both measured from slot 1.
		TranslateAnimation anim = new TranslateAnimation(0, 0, fromy, toy);
		anim.setDuration(300);
		// Fill-after keeps the image drawn at toy when the 300 ms animation ends. Without it, the
		// image would jump back to slot 1 while fy still held toy.
		anim.setFillAfter(true);
		anim.setFillBefore(true);
		anim.setInterpolator(new DecelerateInterpolator());

		mImage_button_focus.startAnimation(anim);
		// Recorded so that the next tap slides from this slot rather than from the top.
		fy = toy;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart()---->>>");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics calls, paired with the one in onPause, that mark when this screen
		// becomes visible and when it stops being visible.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
