/*
 * Drives ActivityMain through Host the way the TV's system would, then checks what each event
 * leaves behind. Push broadcasts are built as JSON strings and sent, then read back as a
 * "type:title" list from the message manager and as the latest toast. Alarms are fired through
 * Host.fireAlarm and remote keys go through Host.key. Before each test, stubs.WebServices is
 * started and the static message manager is cleared, and only then is a new home screen created,
 * so messages from one test never reach the next. Every send settles the main looper for 300 ms so
 * that receivers and their posted work have finished before any assertion.
 */
package com.galvono.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvono.launcher.manager.APPManager;
import com.galvono.launcher.module.MessageInfo;
import com.galvono.launcher.util.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home screen's jobs as the TV drives them: keys, system and push broadcasts, alarms. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Action of the push broadcasts; push() and the malformed-JSON case both send the payload in
	 * the message_string extra.
	 */
	private static final String MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	private Host host;
	private ActivityMain main;

	@Before
	public void start() {
		// Started before home(), which already fetches from the web services while it starts.
		stubs.WebServices.start();
		// the message manager lives as long as the process; each test is a new process
		ActivityMain.mMessageInfoManager = null;
		host = new Host();
		main = host.home();
	}

	/**
	 * Sent from the application context and followed by a 300 ms settle, so the receiver and the
	 * toasts or views it posts are in place when send returns.
	 */
	private void send(Intent intent) {
		host.app().sendBroadcast(intent);
		host.settle(300);
	}

	private void push(String type, String title, long pTime, int dMinutes, String more) {
		// Every field is sent as a JSON string, and more must be empty or begin with a comma:
		// push("0", "a", 1000, 60, "") sends
		// {"type":"0","title":"a","p_time":"1000","d_time":"60"}.
		send(new Intent(MESSAGE).putExtra("message_string", "{\"type\":\"" + type + "\",\"title\":\"" + title
				+ "\",\"p_time\":\"" + pTime + "\",\"d_time\":\"" + dMinutes + "\"" + more + "}"));
	}

	private static String stored() {
		// Keeps the manager's own order, newest first: a text push followed by an APK push reads
		// "[2:桌面升级, 0:停电通知]".
		List<String> list = new ArrayList<String>();
		for (MessageInfo m : ActivityMain.getMessageManager().getMessageInfos())
			list.add(m.getType() + ":" + m.getTitle());
		return list.toString();
	}

	private String title() {
		// Reads the title bar of whatever screen is in front, which is how the tests tell which
		// category the controller opened.
		return ((TextView) host.front().findViewById(R.id.id_app_title_textview)).getText().toString();
	}

	/** Shows the controller afresh (a shown one loses focus when a key moves on) and presses the key. */
	private void controller(String key) {
		// MENU on a shown controller hides it, so the count of MENU presses depends on its state:
		// two when it is shown, one when it is hidden.
		if (main.findViewById(R.id.id_main_controller_rela).isShown())
			host.key("MENU");
		host.key("MENU");
		host.key(key);
	}

	@Test
	public void timeTickRefreshesTheClock() {
		int[] ids = { R.id.id_main_textview_time, R.id.id_main_textview_data, R.id.id_main_textview_weeks };
		List<String> shown = new ArrayList<String>();
		for (int id : ids)
			shown.add(((TextView) main.findViewById(id)).getText().toString());
		// the TV's clock moves on by six hours
		TimeZone zone = TimeZone.getDefault();
		// Whole hours of the current offset; integer division drops half hours, so +5:30 counts as
		// 5.
		int hours = zone.getOffset(System.currentTimeMillis()) / 3600000;
		// Shifts the zone by six hours and keeps it within GMT-12..GMT+11. An offset of 8 gives
		// floorMod(26, 24) - 12 = -10, which is 18 hours back and so the same wall clock as six
		// hours on; an offset of 0 gives GMT+6.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", Math.floorMod(hours + 18, 24) - 12)));
		long start = System.currentTimeMillis();
		send(new Intent(Intent.ACTION_TIME_TICK));
		// Expected texts are worked out for the moments before and after the tick, since the
		// minute may turn while it is handled; both use the shifted default zone.
		List<String> before = Host.clock(start), after = Host.clock(System.currentTimeMillis());
		List<String> now = new ArrayList<String>();
		for (int id : ids)
			now.add(((TextView) main.findViewById(id)).getText().toString());
		// Restored before the assertions, so a failing one still leaves the default zone as it
		// was.
		TimeZone.setDefault(zone);
		// The shift changes at least the hour, so unchanged texts mean the tick was not handled.
		assertNotEquals(shown, now);
		assertTrue(now.equals(before) || now.equals(after));
	}

	@Test
	public void controllerOpensTheCategoriesAndAllApps() {
		View controller = main.findViewById(R.id.id_main_controller_rela);
		// BACK on the home screen shows the controller with focus; a second BACK hides it.
		host.key("BACK");
		assertTrue(controller.isShown() && controller.isFocused());
		host.key("BACK");
		assertFalse(controller.isShown());
		// MENU shows the controller again, and ten seconds on the TV's clock hide it with no key
		// pressed.
		host.key("MENU");
		host.advance(10000);
		assertFalse(controller.isShown());
		// Each arrow opens one category, identified by its title, and DPAD_CENTER and ENTER both
		// open all apps; after each one, BACK must bring back the same ActivityMain instance, not
		// a new one.
		String[][] keys = { { "DPAD_UP", "视频" }, { "DPAD_DOWN", "工具" }, { "DPAD_LEFT", "生活" },
				{ "DPAD_RIGHT", "娱乐" }, { "DPAD_CENTER", "全部应用" }, { "ENTER", "全部应用" } };
		for (String[] key : keys) {
			controller(key[0]);
			assertEquals(key[1], title());
			host.key("BACK");
			assertEquals(main, host.front());
		}
		// The menu image is a second way to all apps, by click instead of by key.
		main.findViewById(R.id.id_mian_image_menu).performClick();
		host.settle(300);
		assertEquals("全部应用", title());
	}

	@Test
	public void pushedTextAndApkAreStoredAndToasted() {
		long now = System.currentTimeMillis();
		// A type 0 text push toasts its title and content on two lines.
		push("0", "停电通知", now, 60, ",\"content\":\"明天停电\",\"source\":\"物业\"");
		assertEquals("停电通知\n明天停电", ShadowToast.getTextOfLatestToast());
		// A type 2 push names an APK to install; its toast carries the title only.
		push("2", "桌面升级", now, 60, ",\"file_url\":\"http://www.tvhome.example/upload/launcher.apk\","
				+ "\"packagename\":\"com.galvono.launcher\",\"classname\":\"2\"");
		assertEquals("桌面升级", ShadowToast.getTextOfLatestToast());
		assertEquals("[2:桌面升级, 0:停电通知]", stored());
	}

	@Test
	public void apkPushOfThisLauncherNeedsANewerVersionAndBadJsonIsIgnored() {
		long now = System.currentTimeMillis();
		// This launcher's own package with classname "1" gives neither a toast nor a stored
		// message, while the other package's push is toasted and stored.
		push("2", "同版桌面", now, 60, ",\"file_url\":\"http://www.tvhome.example/upload/launcher.apk\","
				+ "\"packagename\":\"com.galvono.launcher\",\"classname\":\"1\"");
		push("2", "新游戏", now, 60, ",\"file_url\":\"http://www.tvhome.example/upload/game.apk\","
				+ "\"packagename\":\"com.example.game\",\"classname\":\"1\"");
		assertEquals("新游戏", ShadowToast.getTextOfLatestToast());
		// A payload cut off mid-object must neither toast nor store, so the toast count is
		// compared before and after.
		int toasts = ShadowToast.shownToastCount();
		send(new Intent(MESSAGE).putExtra("message_string", "{\"type\":\"0\",\"title\""));
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("[2:新游戏]", stored());
	}

	/** Which of the pushed wallpapers the home screen shows (the image loader keeps each in memory). */
	private String shownWallpaper(String... urls) {
		// Null when the view is hidden or holds no bitmap, and also when its bitmap is under none
		// of the given URLs in the image loader's memory cache.
		ImageView view = (ImageView) main.findViewById(R.id.id_rela_wallpaper);
		if (!view.isShown() || !(view.getDrawable() instanceof BitmapDrawable))
			return null;
		// The URL is found through the cached bitmap's identity, which ties the shown image to the
		// push that carried it.
		for (String url : urls)
			if (MemoryCacheUtil.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
					.contains(((BitmapDrawable) view.getDrawable()).getBitmap()))
				return url;
		return null;
	}

	@Test
	public void pushedWallpapersAreShownInTurnOnTheWallpaperAlarm() {
		String[] urls = new String[3];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = "http://www.tvhome.example/wallpaper/" + i + ".png";
			// All three are type 1 wallpapers with a one-hour lifetime; index 2 is pushed last and
			// so is the newest.
			push("1", "壁纸" + i, System.currentTimeMillis(), 60, ",\"file_url\":\"" + urls[i] + "\"");
		}
		// newest first, then round again
		for (int i : new int[] { 2, 1, 0, 2 }) {
			// Each alarm moves on to the next wallpaper; the image loads in the background, so the
			// check polls for up to 30 s.
			host.fireAlarm(Common.ACTION_WALLPAPER_DATA);
			assertTrue(host.waitFor(() -> urls[i].equals(shownWallpaper(urls)), 30000));
		}
	}

	@Test
	public void expiryAlarmDeletesExpiredMessagesAndRefreshesTheWeather() {
		long now = System.currentTimeMillis();
		String empty = ",\"content\":\"\",\"source\":\"\"";
		// Against a 60-minute lifetime, a message 61 minutes old is expired and one 59 minutes old
		// is not; the wallpaper two minutes old with a one-minute lifetime is expired too.
		push("0", "过期", now - 61 * 60000, 60, empty);
		push("0", "未过期", now - 59 * 60000, 60, empty);
		push("0", "一个月", now, 30 * 24 * 60, empty);
		push("1", "过期壁纸", now - 2 * 60000, 1, ",\"file_url\":\"http://www.tvhome.example/wallpaper/old.png\"");
		View wallpaper = main.findViewById(R.id.id_rela_wallpaper);
		// The expired wallpaper is still shown before the expiry alarm, so its absence later comes
		// from the deletion.
		host.fireAlarm(Common.ACTION_WALLPAPER_DATA);
		assertTrue(wallpaper.isShown());
		// the city chosen in the centre's address page
		SharedPreferences weather = main.getSharedPreferences("weatherinfo", 0);
		// The district code is stored under "url"; the expiry alarm reads it to fetch the weather
		// and stores the answer's city.
		weather.edit().putString("url", "101020100").commit();

		host.fireAlarm(Common.ACTION_MESSAGE_DELETE);
		// Only the two unexpired texts are left, newest first.
		assertEquals("[0:一个月, 0:未过期]", stored());
		assertTrue(host.waitFor(() -> "上海".equals(weather.getString("city", null)), 30000));
		host.fireAlarm(Common.ACTION_WALLPAPER_DATA);
		// With its only wallpaper deleted, the wallpaper alarm hides the view.
		assertFalse(wallpaper.isShown());
	}

	private void install(String pkg, String label, boolean launcher) {
		// Registers the package under the given label; with launcher set it also gets an activity
		// pkg + ".Main" answering MAIN with category LAUNCHER, which is what makes the app
		// listable.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(main.getPackageManager()).installPackage(info);
		if (launcher) {
			ComponentName activity = new ComponentName(pkg, pkg + ".Main");
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(main.getPackageManager()).addActivityIfNotPresent(activity);
			try {
				// The shadow declares a checked exception, which is rethrown unchecked so callers
				// need no throws clause.
				shadowOf(main.getPackageManager()).addIntentFilterForActivity(activity, filter);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		// The broadcast carries a package: URI, and its receiver runs within send's 300 ms settle.
		send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
	}

	@Test
	public void addedAppIsListedInToolsUntilRemoved() {
		install("com.example.game", "小游戏", true);
		// The launcher activity found for the new package is the one install registered.
		assertEquals("com.example.game.Main", new APPManager().QueryAppInfo("com.example.game").getClassname());
		// DPAD_DOWN opens the tools category, where the new app's label must be among the visible
		// texts.
		controller("DPAD_DOWN");
		assertTrue(host.texts().contains("小游戏"));
		host.key("BACK");
		// The package is deleted before the removal broadcast, so the receiver finds it gone.
		shadowOf(main.getPackageManager()).deletePackage("com.example.game");
		send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
		controller("DPAD_DOWN");
		// The tools screen still opens, now without the app.
		assertEquals("工具", title());
		assertFalse(host.texts().contains("小游戏"));
	}

	@Test
	public void addedPackageWithoutLauncherActivityIsNotListed() {
		install("com.example.service", "后台服务", false);
		// A package without a launcher activity gives null.
		assertNull(new APPManager().QueryAppInfo("com.example.service"));
	}

	@Test
	public void thirdPartyVideoIsStoredAndToasted() {
		// The video broadcast carries plain extras rather than JSON, and it is stored as a type 3
		// message.
		send(new Intent(Common.ACTION_VIDEO_DATA).putExtra("title", "推荐电影")
				.putExtra("file_url", "http://livetv.example/v/1.mp4").putExtra("packagename", "com.example.player")
				.putExtra("classname", "com.example.player.Play"));
		assertEquals("推荐电影", ShadowToast.getTextOfLatestToast());
		assertEquals("[3:推荐电影]", stored());
	}

	private void openWallpaperPage() {
		LinearLayout tiles = (LinearLayout) host.front().findViewById(R.id.id_main_lin_appicon);
		// The tile at index 3 opens ActivityCenter, and id_button_bz there opens its wallpaper
		// page; each click settles 300 ms so the new screen is in front before the next lookup.
		tiles.getChildAt(3).findViewById(R.id.id_app_item_focus_imageview).performClick();
		host.settle(300);
		host.front().findViewById(R.id.id_button_bz).performClick();
		host.settle(300);
	}

	private void assertWallpaper(int drawable) {
		View home = host.front().findViewById(R.id.id_main_rela_wallpaper);
		// Compares the resource id the background was created from, which tells the chosen
		// wallpaper apart where two drawable instances would not.
		assertEquals(drawable, shadowOf(home.getBackground()).getCreatedFromResId());
	}

	@Test
	public void wallpaperTileSetsTheBackgroundAndKeepsIt() {
		openWallpaperPage();
		assertTrue(host.front() instanceof ActivityCenter);
		// Choosing tile 3 shows tile 3's mark and hides tile 1's.
		host.front().findViewById(R.id.id_rela_bizhi_3).performClick();
		host.settle(300);
		assertEquals(View.VISIBLE, host.front().findViewById(R.id.id_rela_bizhi_imagetag_3).getVisibility());
		assertEquals(View.INVISIBLE, host.front().findViewById(R.id.id_rela_bizhi_imagetag_1).getVisibility());
		host.key("BACK");
		// BACK returns to the home screen, which has already applied the chosen wallpaper.
		assertWallpaper(R.drawable.bg_wallpaper_3);

		// A second home screen must read the choice back from storage, and the page opened from it
		// must mark tile 3 again.
		main = host.home();
		assertWallpaper(R.drawable.bg_wallpaper_3);
		openWallpaperPage();
		assertEquals(View.VISIBLE, host.front().findViewById(R.id.id_rela_bizhi_imagetag_3).getVisibility());
	}
}
