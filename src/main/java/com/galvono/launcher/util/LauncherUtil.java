/*
 * Helpers used around the launcher: clock and date text in Chinese, text styling, toasts, push tag
 * parsing, manifest meta-data, network state and addresses, opening links in the launcher's
 * Browser activity, and byte counts formatted for display. Each helper reads the platform on every
 * call and keeps no state of its own.
 */
package com.galvono.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import com.galvono.launcher.Browser;
import com.galvono.launcher.LauncherApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 桌面常用的小工具：时间日期、字体、提示、网络信息、文件大小格式化。
 */
public class LauncherUtil {

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 当前时间，24小时制 "HH:mm"
	 */
	public static String getSystemTime(Context context) {
		// The context is not read; the text comes from the device clock in the default time zone.
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * "data"：今天的日期（yyyy年MM月dd日）；"weeks"：星期几
	 */
	public static Map<String, Object> getData() {
		Calendar calendar = Calendar.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("data", new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(calendar.getTime()));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEKS
		// starting at 星期日.
		map.put("weeks", WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		return map;
	}

	/**
	 * 当前的小时（00-23），与天气的更新时间 "HH:MM" 的小时比较
	 */
	public String getTimestamp() {
		// The hour always has two digits, for example "09", so it compares as text with the hour
		// of an "HH:MM" string.
		return new SimpleDateFormat("HH", Locale.CHINA).format(new Date());
	}

	/**
	 * 设置字体样式（Typeface.NORMAL/BOLD/ITALIC...）和字号（sp）
	 */
	public void setTextViewTypeface(Context context, TextView textView, int style, int size) {
		if (textView == null)
			return;
		textView.setTypeface(Typeface.defaultFromStyle(style));
		// setTextSize takes sp, so size 20 means 20 sp.
		textView.setTextSize(size);
	}

	public static void sendToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出推送消息：标题 + 内容
	 */
	public void sendPushToast(String title, String content) {
		StringBuilder text = new StringBuilder();
		if (title != null)
			text.append(title);
		if (content != null && content.length() > 0) {
			// For example, title "A" and content "B" give "A\nB", while an empty content gives
			// just "A".
			if (text.length() > 0)
				text.append("\n");
			text.append(content);
		}
		// This uses the application context, so it works without an activity, but only after
		// LauncherApplication.onCreate has set mContex.
		Toast.makeText(LauncherApplication.mContex, text.toString(), Toast.LENGTH_LONG).show();
	}

	/**
	 * 推送标签：以逗号或空白分隔
	 */
	public static List<String> getTagsList(String originalText) {
		List<String> tags = new ArrayList<String>();
		if (originalText == null)
			return tags;
		// The split is on ASCII commas, full-width commas and whitespace. For example, " a, b，c"
		// gives [a, b, c], with the empty leading piece dropped below.
		for (String tag : originalText.split("[,，\\s]+")) {
			if (tag.length() > 0)
				tags.add(tag);
		}
		return tags;
	}

	/**
	 * 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null)
			return null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get(metaKey) != null) {
				// toString lets non-string values through, so an integer meta-data 123 comes back
				// as "123".
				return ai.metaData.get(metaKey).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isNetworkConnected(Context context) {
		if (context == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// This needs an active network that is both available and connected; no active network
		// gives false.
		return info != null && info.isAvailable() && info.isConnected();
	}

	/**
	 * 用桌面自带的浏览器（Browser，读取 intent 的 data）打开网址
	 */
	public void openUrl(Context context, String url) {
		if (context == null || url == null)
			return;
		Intent intent = new Intent(context, Browser.class);
		intent.setData(Uri.parse(url));
		// The flag is needed because the context may be the application rather than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 第一个非回环的 IPv4 地址
	 */
	public static String getIpAddresss() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0.0.0.0";
	}

	/**
	 * 第一个有硬件地址的网卡的 MAC，格式 aa:bb:cc:dd:ee:ff
	 */
	public static String getMacAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0)
					continue;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++) {
					if (i > 0)
						sb.append(':');
					// Masking with 0xff stops sign extension, so byte -1 prints as "ff" rather
					// than a negative value.
					sb.append(String.format("%02x", mac[i] & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "00:00:00:00:00:00";
	}

	/**
	 * 把字节数换算成 B/KB/MB/GB/TB："size" 数值文本，"suffix" 单位。
	 * shorter 为 true 时少保留小数（同 Formatter.formatShortFileSize）。
	 */
	public static Map<String, Object> formatFileSize(Context context, long number, boolean shorter) {
		String[] suffixes = { "B", "KB", "MB", "GB", "TB", "PB" };
		float result = number;
		int index = 0;
		// The loop divides by 1024 while the value is above 900, so 950 bytes becomes 0.93 KB
		// rather than 950 B; PB is the largest unit.
		while (result > 900 && index < suffixes.length - 1) {
			result = result / 1024;
			index++;
		}
		String value;
		// Bytes are never divided, so they print as a whole number, for example "512" B.
		if (index == 0) {
			value = String.valueOf((int) result);
		} else if (result < 1) {
			value = String.format(Locale.US, "%.2f", result);
		} else if (result < 10) {
			// For example, 1,500,000 bytes is 1.43 MB: "1.4" when shorter is true, "1.43"
			// otherwise; Locale.US keeps a dot as the separator.
			value = String.format(Locale.US, shorter ? "%.1f" : "%.2f", result);
		} else if (result < 100) {
			value = String.format(Locale.US, shorter ? "%.0f" : "%.2f", result);
		} else {
			value = String.format(Locale.US, "%.0f", result);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("size", value);
		map.put("suffix", suffixes[index]);
		return map;
	}
}
