/*
 * Stand-in for the analytics service's SDK, which is not available here. It keeps the calls the
 * launcher makes and does nothing: no data is collected or sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * No session or page time is ever recorded, unlike the real SDK.
 */
public class MobclickAgent {

	/** A screen became visible. Does nothing. */
	public static void onResume(Context context) {
	}

	/** A screen was left. Does nothing. */
	public static void onPause(Context context) {
	}
}
