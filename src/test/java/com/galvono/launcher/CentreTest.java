/*
 * Robolectric tests of 酷视设置, its pages, the Browser, 每周一荐 and 远程管理. Each screen is reached through
 * the home tiles or the controller, as a user would. setUp writes a small file into external
 * storage and starts the stubs and the home screen. centre opens 酷视设置 at a chosen page, tool opens
 * a 工具 tile, and push and video send the broadcasts that fill the message page. fetch and link
 * read the remote-management server over real HTTP.
 */
package com.galvono.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvono.launcher.manager.NewsManager;
import com.galvono.launcher.util.LauncherUtil;
import com.galvono.launcher.wireless.ui.WSActivity;

import java.io.File;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** 酷视设置 and its pages, the Browser, 每周一荐 and 远程管理, each opened as the user opens it. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {

	/**
	 * The eleven addresses in the order of the centre's link buttons 1 to 11; the browser's own
	 * quick links use the first eight.
	 */
	private static final String[] LINKS = { "http://www.youku.com/", "http://www.iqiyi.com/", "http://v.qq.com/",
			"http://tv.sohu.com/", "http://v.360.cn/", "http://www.baidu.com/", "http://www.sina.com.cn/",
			"http://www.163.com/", "http://www.qq.com/", "http://www.taobao.com/", "http://www.portal.example" };
	/**
	 * Contents of the file written into storage, compared with what remote management serves for
	 * it.
	 */
	private static final byte[] CLIP = "片花：第一集\n".getBytes(StandardCharsets.UTF_8);

	private Host host;
	private ActivityMain main;

	@Before
	public void setUp() throws Exception {
		// The folder and file sit under external storage, the root WSActivity serves when that
		// storage exists.
		File folder = new File(Environment.getExternalStorageDirectory(), "电影");
		folder.mkdirs();
		Files.write(new File(folder, "片花.txt").toPath(), CLIP);
		stubs.WebServices.start();
		host = new Host();
		main = host.home();
	}

	/** Clicks the home tile 酷视设置, then the centre's button (0 for none); returns the centre. */
	private ActivityCenter centre(int button) {
		// The fourth bottom tile, index 3, opens 酷视设置; each click is followed by a 300 ms settle
		// so the new screen comes up.
		LinearLayout tiles = (LinearLayout) main.findViewById(R.id.id_main_lin_appicon);
		tiles.getChildAt(3).findViewById(R.id.id_app_item_focus_imageview).performClick();
		host.settle(300);
		if (button != 0) {
			host.front().findViewById(button).performClick();
			host.settle(300);
		}
		return (ActivityCenter) host.front();
	}

	/** Opens 工具 with the controller (MENU, DPAD_DOWN) and clicks the tile of that name. */
	private Activity tool(String name) {
		host.key("MENU");
		host.key("DPAD_DOWN");
		ArrayList<View> labels = new ArrayList<View>();
		host.window().findViewsWithText(labels, name, View.FIND_VIEWS_WITH_TEXT);
		for (View label : labels)
			if (name.equals(((TextView) label).getText().toString()))
				((View) label.getParent()).findViewById(R.id.id_app_item_focus_imageview).performClick();
		host.settle(300);
		return host.front();
	}

	private static View linkButton(Activity activity, int n) {
		// Link buttons are looked up by their resource name, numbered from 1.
		return activity.findViewById(activity.getResources().getIdentifier("id_link_button_" + n, "id", activity.getPackageName()));
	}

	/** Where the focus frame's slide starts (end false) or rests (end true), in px. */
	private static float frameY(Activity centre, boolean end) {
		// Reads the slide set on the focus frame and evaluates it at time 0 or at its full
		// duration. The vertical offset is then taken from the transformation matrix.
		Animation slide = centre.findViewById(R.id.id_image_button_focus).getAnimation();
		// The animation must be initialized before getTransformation; start time 0 makes the time
		// argument an offset from the start.
		slide.initialize(0, 0, 0, 0);
		slide.setStartTime(0);
		Transformation t = new Transformation();
		slide.getTransformation(end ? slide.getDuration() : 0, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		return values[Matrix.MTRANS_Y];
	}

	@Test
	public void centreOpensOnAboutAndEachButtonShowsItsPageUnderTheFrame() {
		ActivityCenter centre = centre(0);
		assertTrue(host.texts().containsAll(Arrays.asList("IP:" + LauncherUtil.getIpAddresss(),
				"MAC:" + LauncherUtil.getMacAddress(), "版本:1.0")));
		int[] buttons = { R.id.id_button_gy, R.id.id_button_widget, R.id.id_button_tz, R.id.id_button_bz,
				R.id.id_button_cy, R.id.id_button_dl };
		int[] pages = { R.id.id_textview_about_ip, R.id.id_button_appicon_set1, R.id.id_fragment_lisview_message,
				R.id.id_rela_bizhi_1, R.id.id_link_button_1, R.id.provinceSpinner };
		// Each slide must start where the previous one rested. For the second button, the slide
		// runs from 0 to widget.getTop() − gy.getTop().
		float from = 0;
		for (int i = 0; i < buttons.length; i++) {
			if (i > 0)
				host.key("DPAD_DOWN");
			// DPAD_DOWN moves focus one button down the column, which starts on 关于.
			assertEquals(buttons[i], centre.getWindow().getDecorView().findFocus().getId());
			host.key("DPAD_CENTER");
			assertNotNull(centre.findViewById(R.id.id_frame_center).findViewById(pages[i]));
			assertEquals(from, frameY(centre, false), 0.5f);
			from = centre.findViewById(buttons[i]).getTop() - centre.findViewById(buttons[0]).getTop();
			assertEquals(from, frameY(centre, true), 0.5f);
		}
	}

	/** A push message as the push service delivers it. */
	private void push(String type, String title, String fields) {
		// The message is built as single-quoted JSON with a display time of 600 and an empty
		// p_time; each caller adds its own fields.
		host.app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string",
				"{'type':'" + type + "','title':'" + title + "','d_time':'600','p_time':''," + fields + "}"));
		host.settle(100);
	}

	/** A video message as another app sends it. */
	private void video(String title, String player) {
		// The video's address is built from its title, and the player's class is its package plus
		// ".Play".
		host.app().sendBroadcast(new Intent("com.galvono.launcher.action.video").putExtra("title", title)
				.putExtra("file_path", "http://livetv.example/" + title + ".mp4").putExtra("packagename", player)
				.putExtra("classname", player + ".Play"));
		host.settle(100);
	}

	private void row(ListView list, int i) {
		// The row view comes from the adapter, and both position and id are i.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		host.settle(300);
	}

	/** The download dialog of that title was shown and the downloaded APK went to the installer. */
	private void assertDownload(String title) {
		// Checks the latest dialog's title, waits up to 30000 ms for the installer intent and
		// removes it from host.outside.
		assertEquals(title, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_down_title)).getText());
		assertTrue(host.waitFor(() -> !host.outside.isEmpty(), 30000));
		assertEquals("application/vnd.android.package-archive", host.outside.remove(0).getType());
	}

	@Test
	public void messagesListTextApkAndVideoAndEachOpens() {
		// Rows list newest first: row 0 天气预报 (player not installed), row 1 新闻联播, row 2 家庭相册, row 3
		// 停水通知.
		push("0", "停水通知", "'content':'明天<b>停水</b>','source':'物业'");
		push("2", "家庭相册", "'file_url':'http://www.tvhome.example/upload/com.tvhome.pick.album.apk',"
				+ "'packagename':'com.tvhome.pick.album','classname':'3'");
		PackageInfo player = new PackageInfo();
		player.packageName = "com.tvhome.player";
		shadowOf(host.app().getPackageManager()).installPackage(player);
		video("新闻联播", "com.tvhome.player");
		video("天气预报", "com.tvhome.gone");
		ListView list = (ListView) centre(R.id.id_button_tz).findViewById(R.id.id_fragment_lisview_message);
		assertTrue(host.texts().containsAll(Arrays.asList("视频:天气预报", "视频:新闻联播", "APP:家庭相册", "停水通知")));

		row(list, 0);
		// A video whose player package is missing gives this toast and no intent.
		assertEquals("无效资源", ShadowToast.getTextOfLatestToast());
		row(list, 1);
		Intent play = host.outside.remove(0);
		assertEquals("com.tvhome.player.Play", play.getComponent().getClassName());
		// The player receives the video's address in the "url" extra.
		assertEquals("http://livetv.example/新闻联播.mp4", play.getStringExtra("url"));
		row(list, 3);
		// A text message opens a screen with its title and its content, with the markup tags
		// removed.
		assertEquals(Arrays.asList("停水通知", "明天停水"), host.texts());
		host.key("BACK");
		row(list, 2);
		assertDownload("家庭相册");
	}

	@Test
	public void ownUpdateMessageDownloadsOnlyWhileNewer() {
		// This message names the launcher's own package, so it is treated as an update of the
		// launcher.
		push("2", "桌面升级", "'file_url':'http://www.tvhome.example/upload/launcher_2.apk',"
				+ "'packagename':'com.galvono.launcher','classname':'2'");
		ListView list = (ListView) centre(R.id.id_button_tz).findViewById(R.id.id_fragment_lisview_message);
		row(list, 0);
		assertDownload("桌面升级");
		// the update got installed
		shadowOf(host.app().getPackageManager()).getInternalMutablePackageInfo(host.app().getPackageName()).versionCode = 2;
		row(list, 0);
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		host.settle(500);
		// After 500 ms, still no installer intent has been sent.
		assertTrue(host.outside.isEmpty());
	}

	private static ShadowWebView page(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id));
	}

	@Test
	public void eachLinkOpensTheBrowserOnItsSite() {
		ActivityCenter centre = centre(R.id.id_button_cy);
		for (int i = 0; i < LINKS.length; i++) {
			linkButton(centre, i + 1).performClick();
			host.settle(100);
			Browser browser = (Browser) host.front();
			assertEquals(LINKS[i], page(browser, R.id.id_browser_webview).getLastLoadedUrl());
			assertEquals(LINKS[i], ((EditText) browser.findViewById(R.id.id_browser_edit)).getText().toString());
			// The close button ends the Browser and returns to the same centre activity.
			browser.findViewById(R.id.id_browse_button_close).performClick();
			host.settle(100);
			assertEquals(centre, host.front());
		}
	}

	/** The page loaded: the WebView keeps it in its history. */
	private static void loaded(ShadowWebView page, List<String> history, String url) {
		assertEquals(url, page.getLastLoadedUrl());
		page.pushEntryToHistory(url);
		history.add(url);
	}

	@Test
	public void browserLoadsTypedAddressAndQuickLinksAndGoesBackBeforeLeaving() {
		ActivityCenter centre = centre(R.id.id_button_cy);
		linkButton(centre, 6).performClick();
		host.settle(100);
		Browser browser = (Browser) host.front();
		ShadowWebView page = page(browser, R.id.id_browser_webview);
		EditText address = (EditText) browser.findViewById(R.id.id_browser_edit);
		List<String> history = new ArrayList<String>();
		loaded(page, history, LINKS[5]);
		address.setText(" www.qq.com ");
		browser.findViewById(R.id.id_browse_button).performClick();
		loaded(page, history, "http://www.qq.com");
		address.setText("https://www.taobao.com/");
		browser.findViewById(R.id.id_browse_button).performClick();
		loaded(page, history, "https://www.taobao.com/");
		for (int i = 0; i < 8; i++) {
			linkButton(browser, i + 1).performClick();
			loaded(page, history, LINKS[i]);
			assertEquals(LINKS[i], address.getText().toString());
		}
		// Each BACK steps one entry back, from the second-last to the first, without leaving the
		// Browser; the BACK after the first entry returns to the centre.
		for (int i = history.size() - 2; i >= 0; i--) {
			host.key("BACK");
			assertEquals(history.get(i), ((WebView) browser.findViewById(R.id.id_browser_webview)).getUrl());
		}
		assertEquals(browser, host.front());
		host.key("BACK");
		assertEquals(centre, host.front());
	}

	/** The province, city and district shown on the region page. */
	private static List<String> region(Activity centre) {
		List<String> chosen = new ArrayList<String>();
		for (int id : new int[] { R.id.provinceSpinner, R.id.citySpinner, R.id.districtSpinner })
			chosen.add(String.valueOf(((Spinner) centre.findViewById(id)).getSelectedItem()));
		return chosen;
	}

	@Test
	public void regionChoiceIsStoredRestoredAndUsedByWeatherAndNews() {
		ActivityCenter centre = centre(R.id.id_button_dl);
		// The region page starts at 北京 for province, city and district.
		assertEquals(Arrays.asList("北京", "北京", "北京"), region(centre));
		((Spinner) centre.findViewById(R.id.provinceSpinner)).setSelection(3);
		host.settle(300);
		((Spinner) centre.findViewById(R.id.citySpinner)).setSelection(1);
		host.settle(300);
		assertEquals(Arrays.asList("广东", "深圳", "深圳"), region(centre));
		assertTrue(host.app().getSharedPreferences("weatherinfo", 0).getAll().entrySet().containsAll(Map.of("province", "广东", "cityname", "深圳",
				"district", "深圳", "url", "101280601", "news", "28").entrySet()));

		// Opening another page and then the region page again rebuilds it from the stored choice.
		centre.findViewById(R.id.id_button_gy).performClick();
		centre.findViewById(R.id.id_button_dl).performClick();
		host.settle(500);
		assertEquals(Arrays.asList("广东", "深圳", "深圳"), region(centre));

		// The news screen's request takes its code from the stored region.
		assertEquals("28", new NewsManager(host.app()).getNewsURL().get("url"));
		host.key("BACK");
		main.findViewById(R.id.id_widget_weather).performClick();
		host.settle(300);
		TextView forecast = (TextView) host.front().findViewById(R.id.id_app_weather_city_textview);
		// The weather screen shows the stored city once its forecast has loaded.
		assertTrue(host.waitFor(() -> "深圳".equals(forecast.getText().toString()), 30000));
	}

	@Test
	public void regionPageLeftBeforeItsProvincesArriveGivesWayToTheNext() throws Exception {
		ActivityCenter centre = centre(0);
		centre.findViewById(R.id.id_button_dl).performClick();
		// Runs the fragment switch now, so the region page starts loading its provinces.
		centre.getSupportFragmentManager().executePendingTransactions();
		// A real wait lets the background read finish and post its result before the page is left.
		Thread.sleep(500); // the provinces are read and posted, not yet shown
		centre.findViewById(R.id.id_button_gy).performClick();
		centre.getSupportFragmentManager().executePendingTransactions();
		host.settle(300);
		// The late province result must not keep the about page from showing.
		assertNotNull(centre.findViewById(R.id.id_textview_about_ip));
	}

	@Test
	public void weeklyPicksLoadTheRecommendationPage() {
		Activity market = tool("每周一荐");
		assertEquals("http://www.tvhome.example/recommend/index.html",
				page(market, R.id.id_webview_market).getLastLoadedUrl());
	}

	/** The body of a 200 answer, else null. */
	private static byte[] fetch(URL url) throws Exception {
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		// Any answer other than 200, such as a 404, gives null instead of a body.
		return http.getResponseCode() == 200 ? http.getInputStream().readAllBytes() : null;
	}

	/** The target of the listing's link of that text, as a browser resolves it. */
	private static URL link(URL listing, String text) throws Exception {
		String html = new String(fetch(listing), StandardCharsets.UTF_8);
		// Finds the anchor whose text matches exactly and resolves its href against the listing
		// URL, so relative and "../" links work as in a browser.
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
		assertTrue(html, m.find());
		return new URL(listing, m.group(1));
	}

	@Test
	public void remoteManagementServesStorageWhileStarted() throws Exception {
		Activity remote = tool("远程管理");
		TextView button = (TextView) remote.findViewById(R.id.id_ws_button);
		// The button has focus, so DPAD_CENTER starts the server; the button then reads 关闭 and the
		// address appears.
		host.key("DPAD_CENTER");
		assertEquals("关闭", button.getText().toString());
		assertEquals("http://" + LauncherUtil.getIpAddresss() + ":" + WSActivity.PORT + "/",
				((TextView) remote.findViewById(R.id.id_ws_address)).getText().toString());

		URL root = new URL("http://127.0.0.1:" + WSActivity.PORT + "/");
		// Root listing, then folder, then file: the folder link ends in "/", so the file's
		// relative href resolves inside it.
		URL folder = link(root, "电影/");
		assertArrayEquals(CLIP, fetch(link(folder, "片花.txt")));
		assertEquals(root, link(folder, "../"));
		// A missing file gives 404, so fetch returns null.
		assertNull(fetch(new URL(folder, "没有.txt")));

		host.key("DPAD_CENTER");
		assertEquals("开启", button.getText().toString());
		// Once stopped, nothing listens on the port and the connection is refused.
		assertThrows(ConnectException.class, () -> fetch(root));
	}
}
