/*
 * Singleton that scales sizes designed for a 1280x720 screen to the real one, using separate width
 * and height ratios. activate records the screen, and every later conversion uses those stored
 * values.
 */
package com.galvono.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 把按 1280x720 设计的尺寸换算到当前屏幕：宽按 屏宽/1280，高按 屏高/720。
 * activate() 之前屏幕按 1280x720 计算。
 */
public class DimensionsComputer {

	private static final int BASE_WIDTH = 1280;
	private static final int BASE_HEIGHT = 720;

	private static DimensionsComputer mInstance;

	private int mScreenWidth = BASE_WIDTH;
	private int mScreenHeight = BASE_HEIGHT;

	private DimensionsComputer() {
	}

	public static synchronized DimensionsComputer getInstance() {
		if (mInstance == null) {
			mInstance = new DimensionsComputer();
		}
		return mInstance;
	}

	/**
	 * 读取当前屏幕的像素尺寸
	 */
	public void activate(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Zero or negative metrics are ignored, which keeps the previous size (1280x720 if
		// activate never succeeded).
		if (dm.widthPixels > 0 && dm.heightPixels > 0) {
			mScreenWidth = dm.widthPixels;
			mScreenHeight = dm.heightPixels;
		}
	}

	public boolean IS_Dimensions_720P() {
		return mScreenWidth == BASE_WIDTH && mScreenHeight == BASE_HEIGHT;
	}

	/**
	 * dimen（720P 下的像素）换算成当前屏幕的宽度像素
	 */
	public int getWidth(Context context, int dimenId) {
		float px = context.getResources().getDimension(dimenId);
		// For example, a 100 px dimen on a 1920x1080 screen gives 100 * 1920 / 1280 = 150.
		return Math.round(px * mScreenWidth / BASE_WIDTH);
	}

	/**
	 * dimen（720P 下的像素）换算成当前屏幕的高度像素
	 */
	public int getHeight(Context context, int dimenId) {
		float px = context.getResources().getDimension(dimenId);
		return Math.round(px * mScreenHeight / BASE_HEIGHT);
	}

	/**
	 * 720P 下的像素值换算成当前屏幕的高度像素
	 */
	public int getHeight(int px) {
		// The float cast keeps the fraction: 7 px at height 1080 gives 10.5, rounded to 11, where
		// integer division would give 10.
		return Math.round((float) px * mScreenHeight / BASE_HEIGHT);
	}

	/**
	 * 字号：按屏高缩放后换算成 sp（TextView.setTextSize(float) 以 sp 为单位）
	 */
	public float getTextSize(Context context, int dimenId) {
		float px = context.getResources().getDimension(dimenId) * mScreenHeight / BASE_HEIGHT;
		// Dividing by scaledDensity turns pixels into sp: a 24 px dimen at height 1080 becomes 36
		// px, which at scaledDensity 1.5 is 24 sp.
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
