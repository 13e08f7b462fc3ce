/*
 * Stand-in for the push service's SDK, which is not available here. It connects nowhere and
 * does nothing. Messages reach the app the way the real service delivers them: as the broadcast
 * com.baidu.android.pushservice.action.MESSAGE with the JSON text in the extra "message_string",
 * which receiver/PushMessageReceiver handles (a test or adb can send it).
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

/**
 * Both calls return at once, so no bind or tag result ever reaches the app, unlike the real SDK.
 */
public class PushManager {

	/** Subscribes the device to tags. Does nothing. */
	public static void setTags(Context context, List<String> tags) {
	}

	/** Starts the push service with the app's key. Does nothing. */
	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
