/*
 * Robolectric tests that drive the launcher's home screen as a remote would. Fake packages are
 * installed through ShadowPackageManager, the home screen is started through Host, and keys are
 * pressed. Each test then checks the texts of the front window, toasts, dialogs, stored
 * preferences and the intents collected in host.outside. install and home prepare apps and wait
 * until APPManager has recorded them. category, text, tile, homeTile and choose find views by
 * label or position and press them. setUp gives each test a fresh Host.
 */
package com.galvono.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galvono.launcher.manager.APPManager;
import com.galvono.launcher.wireless.ui.WSActivity;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	/**
	 * Package names of two test apps, used as keys in APPManager and as the packages of launched
	 * intents.
	 */
	private static final String CHESS = "com.example.chess", GO = "com.example.go";
	private Host host;

	@Before
	public void setUp() {
		// Started before the Host is made, so the stubs are up before any launcher screen starts.
		stubs.WebServices.start();
		host = new Host();
	}

	private ShadowPackageManager packages() {
		return shadowOf(host.app().getPackageManager());
	}

	/** Installs an app with a launcher activity and an icon, as the TV's package manager holds it. */
	private void install(String pkg, String label, int flags) {
		// Package and application info share one package name, and the flags let a test mark an
		// app as a system app. The MAIN/LAUNCHER filter on a ".Main" activity lets a launcher
		// query for launchable activities find the app.
		PackageInfo info = new PackageInfo();
		ApplicationInfo app = info.applicationInfo = new ApplicationInfo();
		info.packageName = app.packageName = app.processName = pkg;
		app.nonLocalizedLabel = label;
		app.flags = flags;
		packages().installPackage(info);
		packages().setApplicationIcon(pkg, new ColorDrawable(0xff3080c0));
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// The activity's applicationInfo is set to the same object, so the label and flags come
		// with the activity.
		packages().addActivityIfNotPresent(main).applicationInfo = app;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages().addIntentFilterForActivity(main, filter);
	}

	/** Installs the apps (package, label ...), starts the launcher and waits until its table has them. */
	private void home(String... apps) {
		// Arguments come as package, label pairs; an odd count would index past the end.
		for (int i = 0; i < apps.length; i += 2)
			install(apps[i], apps[i + 1], 0);
		host.home();
		for (int i = 0; i < apps.length; i += 2) {
			String pkg = apps[i];
			// Each package is polled for up to 30000 ms until APPManager returns a row for it, so
			// tests start only after the table holds every app.
			assertTrue(host.waitFor(() -> new APPManager().QueryAppInfo(pkg) != null, 30000));
		}
	}

	/** On the home screen: shows the remote's controller and presses a direction (or OK) on it. */
	private void category(String key) {
		// If the controller is already showing, the first MENU hides it, so the following MENU
		// always shows it fresh before the direction key.
		if (view(R.id.id_main_controller_rela).getVisibility() == View.VISIBLE)
			host.key("MENU");
		host.key("MENU");
		host.key(key);
	}

	/** The view of the front window that shows that text. */
	private View text(String text) {
		// findViewsWithText matches substrings without regard to case; the loop keeps only an
		// exact match and returns null when none exists.
		ArrayList<View> found = new ArrayList<View>();
		host.window().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (((TextView) view).getText().toString().equals(text))
				return view;
		return null;
	}

	/** Presses OK on the tile with that name (its focus frame takes the remote's focus). */
	private void tile(String name) {
		// The label and its focus frame share a parent, so the frame is found beside the label.
		host.press(((View) text(name).getParent()).findViewById(R.id.id_app_item_focus_imageview));
	}

	/** Presses OK on the home screen's bottom tile at that place. */
	private void homeTile(int i) {
		// Bottom tiles are counted from 0 in layout order; tile i shows the app stored under
		// widget_key(i+1), as homeTilesOpenScreens… shows.
		ViewGroup tiles = (ViewGroup) view(R.id.id_main_lin_appicon);
		host.press(tiles.getChildAt(i).findViewById(R.id.id_app_item_focus_imageview));
	}

	/** Chooses the entry with that name in the editor's grid: the arrow keys select it, OK presses it. */
	private void choose(String name) {
		GridView grid = (GridView) view(R.id.id_app_edit_gridviw);
		// The child index is counted from the first visible item, so the first visible position is
		// added to get the adapter position.
		int position = grid.getFirstVisiblePosition() + grid.indexOfChild((View) text(name).getParent());
		host.focus(grid);
		// the first arrow only shows the selection where the grid has none yet
		for (int i = 0; i < 10 && grid.getSelectedItemPosition() != position; i++)
			host.key(grid.getSelectedItemPosition() / grid.getNumColumns() < position / grid.getNumColumns() ? "DPAD_DOWN" : "DPAD_RIGHT");
		assertEquals(position, grid.getSelectedItemPosition());
		host.key("DPAD_CENTER");
	}

	/** The front window's texts from that one on. */
	private List<String> after(String first) {
		List<String> texts = host.texts();
		// indexOf gives -1 for a missing text, and subList then throws, so a missing text fails
		// the test.
		return texts.subList(texts.indexOf(first), texts.size());
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private View view(int id) {
		return host.front().findViewById(id);
	}

	private String dialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_down_title)).getText().toString();
	}

	@Test
	public void categoryShowsBuiltInsAndAppsTenAPage() {
		List<String> apps = new ArrayList<String>();
		for (int i = 1; i <= 7; i++)
			apps.addAll(List.of("com.example.a" + i, "应用" + "一二三四五六七".charAt(i - 1)));
		home(apps.toArray(new String[0]));
		category("DPAD_LEFT");
		// The first text of the front window is the category's title.
		assertEquals("生活", host.texts().get(0));
		assertEquals(List.of("天气预报", "地区新闻"), after("天气预报"));
		host.key("BACK");
		category("DPAD_DOWN");
		assertEquals("工具", host.texts().get(0));
		// Four tools plus seven apps make eleven tiles; at ten per page that is two pages, hence
		// "1/2".
		assertTrue(host.texts().contains("1/2"));
		// the four tools first, then the apps by name; the eleventh tile is on the second page
		assertEquals(List.of("酷视设置", "远程管理", "每周一荐", "一键清理", "应用一", "应用七", "应用三", "应用二", "应用五", "应用六", "应用四"),
				after("酷视设置"));
		// up from the edit button to the tiles, right along the row until the page turns (slowly); the counter follows
		host.key("DPAD_UP");
		host.key("DPAD_RIGHT"); // along the row first
		assertTrue(host.texts().contains("1/2"));
		// Up to six more presses; the loop stops as soon as the counter leaves "1/2", and the next
		// assert requires that it did.
		for (int i = 0; i < 6 && host.texts().contains("1/2"); i++)
			host.key("DPAD_RIGHT");
		assertTrue(host.texts().contains("2/2"));
		// Focus rests on a tile's focus frame, whose parent is the tile.
		View tile = (View) host.window().findFocus().getParent();
		// 应用四 is the eleventh tile, so focus is now on the first tile of page 2.
		assertEquals("应用四", ((TextView) tile.findViewById(R.id.id_app_item_name_textview)).getText());
		View pager = view(R.id.viewpager);
		// Right after the page turns, the pager is still scrolling; after 3000 ms it rests exactly
		// one page width along.
		assertTrue(pager.getScrollX() < pager.getWidth());
		host.play(3000);
		assertEquals(pager.getWidth(), pager.getScrollX());
	}

	@Test
	public void tileStartsAppCountsItDropsUninstalledOneAndOpensBuiltIns() {
		// gobang is recorded by the launcher and then removed from the package manager, so its
		// tile remains but cannot start.
		home(CHESS, "象棋", GO, "围棋", "com.example.gobang", "五子棋");
		packages().removePackage("com.example.gobang");
		category("DPAD_DOWN");
		assertEquals(List.of("一键清理", "五子棋", "围棋", "象棋"), after("一键清理"));
		tile("围棋");
		// The launch is taken from host.outside, and the app's start count in APPManager becomes
		// 1.
		assertEquals(GO, host.outside.remove(0).getComponent().getPackageName());
		assertEquals(1, new APPManager().QueryAppInfo(GO).getCount());
		tile("五子棋");
		// A tile for an uninstalled app shows a toast, deletes its row and sends no intent.
		assertEquals("程序已卸载", toast());
		assertNull(new APPManager().QueryAppInfo("com.example.gobang"));
		assertTrue(host.outside.isEmpty());
		String[] builtIns = { "酷视设置", "远程管理", "每周一荐" };
		// Each built-in tile is paired by index with the activity it must open.
		Class<?>[] screens = { ActivityCenter.class, WSActivity.class, ActivityMarket.class };
		for (int i = 0; i < 3; i++) {
			tile(builtIns[i]);
			assertEquals(screens[i], host.front().getClass());
			host.key("BACK");
		}
		// The loop already left each built-in screen; this BACK closes the category screen.
		host.key("BACK");
		// opened again, the app started most comes first
		category("DPAD_DOWN");
		// 围棋, started once, now comes before 象棋, started never; 五子棋 stays gone.
		assertEquals(List.of("一键清理", "围棋", "象棋"), after("一键清理"));
	}

	@Test
	public void editButtonMovesAnotherCategorysAppHere() {
		home(CHESS, "象棋", GO, "围棋");
		// 视频 has neither built-ins nor apps: no page and no counter
		category("DPAD_UP");
		assertEquals("视频", host.texts().get(0));
		assertEquals(List.of("编辑", "卸载"), after("编辑"));
		// The counter view exists but is empty when the category has no page.
		assertEquals("", ((TextView) view(R.id.id_app_edit_pager)).getText().toString());
		host.press(text("编辑"));
		// The editor's list starts with its hint, followed by the installed apps.
		assertEquals(List.of("点击即可添加软件", "围棋", "象棋"), host.texts());
		choose("围棋");
		assertEquals("添加成功", toast());
		// The chosen app leaves the editor list at once.
		assertEquals(List.of("点击即可添加软件", "象棋"), host.texts());
		host.key("BACK");
		// Back on 视频, there is now one page holding 围棋 after the buttons.
		assertEquals(List.of("1/1", "编辑", "卸载", "围棋"), after("1/1"));
	}

	@Test
	public void removeButtonUninstallsTheChosenInstalledApp() {
		home(CHESS, "象棋", GO, "围棋");
		// 围棋 is removed from the package manager, but the launcher's table still holds it.
		packages().removePackage(GO);
		category("DPAD_CENTER");
		assertEquals("全部应用", host.texts().get(0));
		// 全部应用 shows the four tools, the two built-in widgets' screens and all apps in the table,
		// including the uninstalled 围棋.
		assertEquals(List.of("酷视设置", "远程管理", "每周一荐", "一键清理", "天气预报", "地区新闻", "围棋", "象棋"),
				after("酷视设置"));
		host.press(text("卸载"));
		assertEquals(List.of("点击即可删除软件", "围棋", "象棋"), host.texts());
		// an app that is no longer there is not sent to the uninstaller
		choose("围棋");
		assertTrue(host.outside.isEmpty());
		choose("象棋");
		Intent uninstall = host.outside.remove(0);
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// The uninstall intent carries a "package:" URI of the chosen app, e.g.
		// "package:com.example.chess".
		assertEquals("package:" + CHESS, uninstall.getDataString());
		// The chosen app leaves the list as soon as the uninstall intent is sent, before the
		// system confirms.
		assertEquals(List.of("点击即可删除软件", "围棋"), host.texts());
		// the system uninstalls it and says so
		packages().removePackage(CHESS);
		// The PACKAGE_REMOVED broadcast stands for the system finishing the uninstall; 围棋 got no
		// such broadcast and still shows afterwards.
		host.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + CHESS)));
		host.key("BACK");
		assertEquals(List.of("地区新闻", "围棋"), after("地区新闻"));
	}

	@Test
	public void shortcutSlotTakesChosenAppUntilCleared() {
		home(CHESS, "象棋");
		// Bottom tile 3 opens 酷视设置; its widget button opens the page of the five shortcut slots,
		// each listed with its current app.
		homeTile(3);
		host.press(view(R.id.id_button_widget));
		assertEquals(List.of("位置一", "一键清理", "位置二", "天气预报", "位置三", "地区新闻", "位置四", "酷视设置", "位置五", "云直播"),
				after("位置一").subList(0, 10));
		host.press(text("位置五"));
		// The chooser offers the built-ins and then the installed apps.
		assertEquals(List.of("点击即可添加快捷图标", "天气预报", "地区新闻", "酷视设置", "一键清理", "每周一荐", "象棋"), host.texts());
		choose("象棋");
		// Slot five is stored in the "appicons" preferences under "widget_key5" as a package name.
		assertEquals(CHESS, host.app().getSharedPreferences("appicons", 0).getString("widget_key5", null));
		assertEquals(List.of("位置五", "象棋"), after("位置五").subList(0, 2));
		TextView news = (TextView) view(R.id.id_button_widget_news);
		// The news switch flips from 开 to 关 on one press.
		assertEquals("开", news.getText());
		host.press(news);
		assertEquals("关", news.getText());
		host.key("BACK");
		// Back home, the bottom row shows slot five's new app, 象棋, in place of 云直播.
		assertEquals(List.of("一键清理", "天气预报", "地区新闻", "酷视设置", "象棋"), after("一键清理"));
		// opened again: the choice and the switch are kept; clearing restores the defaults
		homeTile(3);
		host.press(view(R.id.id_button_widget));
		assertEquals(List.of("位置五", "象棋"), after("位置五").subList(0, 2));
		assertEquals("关", ((TextView) view(R.id.id_button_widget_news)).getText());
		host.press(text("全部清除"));
		assertEquals("已全部清除", toast());
		// After clearing, slot five shows its default, 云直播, again.
		assertEquals(List.of("位置五", "云直播"), after("位置五").subList(0, 2));
	}

	@Test
	public void homeTilesOpenScreensLaunchAppsAndDownloadMissingKnownApp() throws Exception {
		install(CHESS, "象棋", 0);
		// The slots are written before the launcher starts: slot 1 names a package that is not
		// installed, and slot 4 names the chess app, so homeTile(0) and homeTile(3) hit them.
		host.app().getSharedPreferences("appicons", 0).edit().putString("widget_key1", "com.example.gone")
				.putString("widget_key4", CHESS).commit();
		host.home();
		homeTile(1);
		assertTrue(host.front() instanceof ActivityWeather);
		host.key("BACK");
		homeTile(2);
		assertTrue(host.front() instanceof ActivityNews);
		host.key("BACK");
		homeTile(3);
		assertEquals(CHESS, host.outside.remove(0).getComponent().getPackageName());
		homeTile(0);
		assertEquals("软件不存在", toast());
		// 云直播 is not installed: nothing without the network, its download with it
		ConnectivityManager net = (ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = net.getActiveNetworkInfo();
		// With no active network, the tile for an uninstalled known app does nothing, so no dialog
		// appears.
		shadowOf(net).setActiveNetworkInfo(null);
		homeTile(4);
		assertNull(host.dialog());
		shadowOf(net).setActiveNetworkInfo(up);
		homeTile(4);
		assertEquals("云直播安装中", dialogTitle());
		// The download finishes in the background; its end is an installer intent for an APK in
		// host.outside.
		assertTrue(host.waitFor(() -> !host.outside.isEmpty(), 30000));
		Intent install = host.outside.get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file must match, byte for byte, what the stub serves at the app's download
		// address.
		byte[] sent = new URL("http://livetv.example/platform/spread_download/13111/").openStream().readAllBytes();
		assertArrayEquals(sent, Files.readAllBytes(Paths.get(install.getData().getPath())));
		// The download dialog closes on its own once the install intent is sent.
		assertTrue(host.waitFor(() -> host.dialog() == null, 30000));
	}

	@Test
	public void oneKeyCleanStopsOtherAppsFreesCachesAndCloses() {
		// A system-flagged app is installed but not passed to home, so the launcher does not have
		// to record it.
		install("com.example.system", "系统服务", ApplicationInfo.FLAG_SYSTEM);
		home(CHESS, "象棋");
		// the shadow keeps the last package stopped: the launcher and the system app run after the chess app
		List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// Running processes: the chess app, the launcher itself and the system app, in that order,
		// matching the note above.
		for (String name : new String[] { CHESS, host.app().getPackageName(), "com.example.system" })
			running.add(new ActivityManager.RunningAppProcessInfo(name, 0, null));
		ShadowActivityManager am = shadowOf((ActivityManager) host.app().getSystemService(Context.ACTIVITY_SERVICE));
		am.setProcesses(running);
		homeTile(0);
		assertEquals("开始扫描后台软件和缓存数据...", dialogTitle());
		assertTrue(host.waitFor(() -> host.dialog() == null, 30000));
		// Since only the last stopped package is kept, finding the chess app proves that neither
		// the launcher nor the system app was stopped after it.
		assertEquals(CHESS, am.getBackgroundPackage());
		// When the cleanup ends, the dialog closes and this toast reports the result.
		assertEquals("已最佳状态", toast());
	}
}
