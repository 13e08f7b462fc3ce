/*
 * Checks the jobs that read stubs.WebServices by fetching the same URLs here and comparing what
 * the screens show with those answers, so no expected value is written out. The region a job uses
 * is put into the weatherinfo preferences before home(). The widgets fill in on the TV clock's
 * refresh alarm, which shownAfterAlarms drives, and the weather cache is filled by the expiry
 * alarm. Each test sets the server's launcher version and token lifetime and clears the news and
 * movie singletons.
 */
package com.galvono.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvono.launcher.manager.MoreTVManager;
import com.galvono.launcher.manager.NewsManager;
import com.galvono.launcher.module.News;
import com.galvono.launcher.util.Common;
import com.galvono.launcher.util.WeatherUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The jobs that use the web services: weather, news, the movie widget, the update check. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

	private Host host;

	@Before
	public void newProcess() {
		stubs.WebServices.start();
		// With version 1 the update check finds nothing newer, and a 12-hour token stays valid
		// throughout a test unless the test changes it.
		stubs.WebServices.launcherVersionCode = 1;
		stubs.WebServices.tokenLifetimeMillis = 12L * 3600 * 1000;
		NewsManager.mNewsManager = null; // singletons of the process, new for each test
		MoreTVManager.mMoreTVManager = null;
		host = new Host();
	}

	@Test
	public void weatherWidgetShowsStoredDistrictAndOpensWeather() throws Exception {
		// The fifth value is the news region code, sent to the feed as loc.
		region("广东", "深圳", "深圳", "101280601", "28");
		ActivityMain main = host.home();
		// Waits for the answer to fill in both the city and the sky.
		assertTrue(host.waitFor(() -> "深圳".equals(text(main, R.id.id_weather_textview_weizhi))
				&& !text(main, R.id.id_weather_textview_status_title).isEmpty(), 30000));
		JSONObject today = weather("http://www.weather.com.cn/data/cityinfo/101280601.html");
		String sky = today.getString("weather");
		assertEquals(sky, text(main, R.id.id_weather_textview_status_title));
		assertEquals(today.getString("temp1"), text(main, R.id.id_weather_textview_wendu_shang));
		assertEquals(today.getString("temp2"), text(main, R.id.id_weather_textview_wendu_xia));
		// The current temperature has no fixed expected value, so it only has to lie within
		// today's high and low: with 30℃ and 20℃, 25 passes.
		int now = Integer.parseInt(text(main, R.id.id_weather_textview_wendu)); // now lies in today's range
		assertTrue(now <= Integer.parseInt(today.getString("temp1").replace("℃", ""))
				&& now >= Integer.parseInt(today.getString("temp2").replace("℃", "")));
		// The icon comes from the app's own WeatherUtil for the sky text, and the background's
		// resource name must equal the icon's with "tag_" removed.
		int icon = new WeatherUtil().getWeatherWidget(sky);
		int bg = shadowOf(main.findViewById(R.id.id_weather_image_bg).getBackground()).getCreatedFromResId();
		assertEquals(icon, shadowOf(((ImageView) main.findViewById(R.id.id_weather_status_image)).getDrawable()).getCreatedFromResId());
		assertEquals(main.getResources().getResourceEntryName(icon).replace("tag_", ""), main.getResources().getResourceEntryName(bg));

		// Focused and opened with OK, as with the remote.
		main.findViewById(R.id.id_widget_weather).requestFocus();
		host.key("DPAD_CENTER");
		assertTrue(host.front() instanceof ActivityWeather);
	}

	@Test
	public void weatherScreenShowsCacheAndForecastAndQueriesAnotherDistrict() throws Exception {
		region("上海", "上海", "闵行", "101020200", "2");
		ActivityMain main = host.home();
		// The expiry alarm also fetches the weather and writes the cache that this screen reads
		// first.
		host.fireAlarm(Common.ACTION_MESSAGE_DELETE);
		assertTrue(host.waitFor(() -> "101020200".equals(prefs("weatherinfo").getString("cityid", null)), 30000));
		SharedPreferences cache = prefs("weatherinfo");
		Activity weather = openTile(main, "天气预报"); // shows the cache, then asks for the forecast
		List<String> texts = host.texts();
		// Each cached value must be among the visible texts before the forecast answer arrives.
		for (String cached : new String[] { "上海", "闵行", cache.getString("date_y", null), cache.getString("temp1", null),
				cache.getString("weather1", null), cache.getString("index_d", null) })
			assertTrue(cached, texts.contains(cached));
		JSONObject minhang = weather("http://m.weather.com.cn/data/101020200.html");
		assertTrue(host.waitFor(() -> showsForecast(weather, minhang), 30000));

		// The edit button opens a popup with three spinners, set in order from province to
		// district.
		weather.findViewById(R.id.id_app_weather_city_edit_button).performClick();
		host.settle(300);
		View popup = host.popup().getContentView();
		select(popup, R.id.provinceSpinner, "广东");
		select(popup, R.id.citySpinner, "广州");
		select(popup, R.id.districtSpinner, "番禺");
		popup.findViewById(R.id.queryButton).performClick();
		// The query changes the labels at once and then fetches the forecast for the new district.
		assertEquals("广州", text(weather, R.id.id_app_weather_city_textview));
		assertEquals("番禺", text(weather, R.id.id_app_weather_city_qu_textview));
		JSONObject panyu = weather("http://m.weather.com.cn/data/101280102.html");
		assertTrue(host.waitFor(() -> showsForecast(weather, panyu), 30000));
	}

	@Test
	public void newsWidgetAndNewsScreenShowTheRegionsFeed() throws Exception {
		region("广东", "广州", "广州", "101280101", "28");
		ActivityMain main = host.home();
		shownAfterAlarms(main, R.id.id_news_textview_title_content);
		// The province is URL-encoded in GB2312, and the feed is read in GB2312, as the launcher
		// reads it.
		String feed = get("http://news.baidu.com/n?cmd=7&loc=28&name=" + URLEncoder.encode("广东", "gb2312") + "&tn=rss", "GB2312");
		List<String> titles = items(feed, "title"), links = items(feed, "link");
		// The widget's count is 1-based: a count of 1 means titles.get(0).
		int n = Integer.parseInt(text(main, R.id.id_news_textview_count)) - 1;
		String headline = text(main, R.id.id_news_textview_title_content);
		assertEquals(titles.get(n), headline);

		// A click opens a dialog with the headline, and its link button opens the app's Browser
		// with the item's link as data.
		main.findViewById(R.id.id_widget_news).performClick();
		assertEquals(headline, dialogText(R.id.id_news_textview_title));
		host.dialog().findViewById(R.id.id_news_button_link).performClick();
		host.settle(300);
		assertTrue(host.front() instanceof Browser);
		assertEquals(links.get(n), host.front().getIntent().getDataString());
		host.key("BACK");

		// The grid gets one child per feed item once it has loaded; the third item's number text
		// is "3".
		GridView grid = (GridView) openTile(main, "地区新闻").findViewById(R.id.id_gridview_news);
		assertTrue(host.waitFor(() -> grid.getChildCount() == titles.size(), 30000));
		View third = grid.getChildAt(2);
		assertEquals("3", text(third, R.id.id_messageinfo_title_count));
		assertEquals(titles.get(2), text(third, R.id.messageinfo_title));
		grid.performItemClick(third, 2, 2);
		assertEquals(titles.get(2), dialogText(R.id.id_news_textview_title));
	}

	@Test
	public void newsTextHandedOverInChunksIsKeptWhole() throws Exception {
		// Both fields hold entities: &amp; must become & and &lt;p&gt; must become <p>.
		String rss = "<rss><channel><item><title>公交 &amp; 地铁</title>"
				+ "<description>&lt;p&gt;调整&lt;/p&gt;</description></item></channel></rss>";
		News item = new NewsManager(host.app()).getNewsList(new ByteArrayInputStream(rss.getBytes("GB2312"))).get(0);
		assertEquals("公交 & 地铁", item.getTitle());
		assertEquals("<p>调整</p>", item.getDescription());
	}

	@Test
	public void movieWidgetStartsPlayerWithLoginOrDownloadsIt() throws Exception {
		ActivityMain main = host.home();
		shownAfterAlarms(main, R.id.id_moive_textview_title_content);
		SharedPreferences login = prefs("moretvinfo");
		String token = login.getString("token", null);
		// Asks for the page with the token the login stored.
		JSONArray items = new JSONObject(get("http://openapi.moretv.com.cn/openApi/Service/Position?page=index&token=" + token,
				"UTF-8")).getJSONObject("position").getJSONArray("positionItems");
		JSONObject shown = items.getJSONObject(Integer.parseInt(text(main, R.id.id_moive_textview_count)) - 1);
		assertEquals(shown.getString("title"), text(main, R.id.id_moive_textview_title_content));

		// With the player package installed, a click sends an intent outside the app carrying the
		// stored user id, the token and the item's link data with "&ReturnMode=0" added.
		PackageInfo player = new PackageInfo();
		player.packageName = "com.moretv.tvapp";
		shadowOf(host.app().getPackageManager()).installPackage(player);
		main.findViewById(R.id.id_widget_moive).performClick();
		host.settle(100);
		// Taken off the list, so assertInstalls later reads the installer's intent.
		Intent play = host.outside.remove(host.outside.size() - 1);
		assertEquals("moretv.service.action", play.getAction());
		assertEquals(login.getString("userId", null), play.getStringExtra("UserID"));
		assertEquals(token, play.getStringExtra("Token"));
		assertEquals(shown.getString("link_data") + "&ReturnMode=0", play.getStringExtra("Data"));

		// Without the player, the click offers a download dialog instead.
		shadowOf(host.app().getPackageManager()).removePackage("com.moretv.tvapp");
		main.findViewById(R.id.id_widget_moive).performClick();
		assertEquals("正在安装Moretv播放器", dialogText(R.id.id_dialog_down_title));
		assertInstalls("http://api.moretv.com.cn/download/MoreTV_Gen_Latest.apk");
	}

	@Test
	public void updateCheckDownloadsANewerLauncherOnly() throws Exception {
		// A server version above the installed one makes the start offer the update.
		stubs.WebServices.launcherVersionCode = 2;
		host.home();
		assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 30000));
		assertEquals("酷视桌面最新版", dialogText(R.id.id_dialog_down_title));
		assertInstalls("http://www.tvhome.example/upload/launcher.apk");

		stubs.WebServices.launcherVersionCode = 1; // the installed version: nothing is offered
		// Kept to show, after a new home screen starts, that no new dialog was created.
		Dialog offered = ShadowDialog.getLatestDialog();
		host.outside.clear();
		// Finishing the home screen lets settle pop it before a new one starts.
		host.front().finish();
		host.settle(100);
		host.home();
		host.settle(2000);
		assertSame(offered, ShadowDialog.getLatestDialog());
		assertTrue(host.outside.isEmpty());
	}

	/** Unknown city and news codes and an expired MoreTV token, as the server answers them. */
	@Test
	public void failedAnswersLeaveWidgetsAndLoginAgainOnExpiredToken() throws Exception {
		region("火星", "火星", "火星", "101999999", "99");
		// With lifetime 0 every token expires at once, so the launcher must log in again.
		stubs.WebServices.tokenLifetimeMillis = 0;
		ActivityMain main = host.home();
		assertTrue(host.waitFor(() -> prefs("moretvinfo").getString("token", null) != null, 30000));
		host.settle(1000); // the logins the alarms of the start ask for are done
		String expired = prefs("moretvinfo").getString("token", null);
		// A different token shows a new login after expiry; the longer lifetime set next lets the
		// movie widget load.
		assertTrue(host.waitFor(() -> !expired.equals(prefs("moretvinfo").getString("token", null)), 30000));
		stubs.WebServices.tokenLifetimeMillis = 3600000;
		shownAfterAlarms(main, R.id.id_moive_textview_title_content);

		// Unknown city and news codes leave these texts empty and no news list.
		for (int id : new int[] { R.id.id_weather_textview_weizhi, R.id.id_weather_textview_wendu, R.id.id_news_textview_title_content })
			assertEquals("", text(main, id));
		assertNull(NewsManager.getNewsManager(main).mList);
	}

	// ---------------------------------------------------------------------------------------------

	/** The region as the settings' region screen stores it (FragmentAddress). */
	private void region(String province, String city, String district, String url, String news) {
		// Keys as the region screen stores them: url holds the weather district code and news the
		// news region code.
		prefs("weatherinfo").edit().putString("province", province).putString("cityname", city)
				.putString("district", district).putString("url", url).putString("news", news).commit();
	}

	/** Clicks the home screen's shortcut tile of that name; returns the screen it opened. */
	private Activity openTile(ActivityMain main, String name) {
		ViewGroup tiles = (ViewGroup) main.findViewById(R.id.id_main_lin_appicon);
		// Clicks every tile whose name matches and then settles once; a name that matches none
		// leaves the home screen in front.
		for (int i = 0; i < tiles.getChildCount(); i++)
			if (name.equals(text(tiles.getChildAt(i), R.id.id_app_item_name_textview)))
				tiles.getChildAt(i).findViewById(R.id.id_app_item_focus_imageview).performClick();
		host.settle(300);
		return host.front();
	}

	private SharedPreferences prefs(String name) {
		return host.app().getSharedPreferences(name, 0);
	}

	/** Runs the TV's clock on 30 s at a time (the widgets' refresh alarm) until the text shows. */
	private void shownAfterAlarms(Activity main, int id) {
		// waitFor calls this lambda on every poll, so each poll moves the TV clock on 30 s; the 30
		// s limit is real time.
		assertTrue(host.waitFor(() -> {
			host.advance(30000);
			return !text(main, id).isEmpty();
		}, 30000));
	}

	/** Today's date and sky and the next five days' temperatures of the forecast. */
	private static boolean showsForecast(Activity weather, JSONObject forecast) {
		boolean shown = forecast.optString("date_y").equals(text(weather, R.id.id_app_weather_city_time_textview))
				&& forecast.optString("weather1").equals(text(weather, R.id.id_app_weather_city_state_textview));
		// Day i is compared with temp(i + 1): the first of the five views, wd1, shows temp2.
		for (int i = 1; i <= 5; i++)
			shown &= forecast.optString("temp" + (i + 1)).equals(text(weather,
					weather.getResources().getIdentifier("id_app_weather_city_wl_wd" + i, "id", weather.getPackageName())));
		return shown;
	}

	/** The download dialog closes with the server's file in the app's files, and it is sent to install. */
	private void assertInstalls(String url) throws Exception {
		// The dialog closes when the download has ended.
		assertTrue(host.waitFor(() -> host.dialog() == null, 30000));
		File apk = new File(host.app().getFilesDir(), "test.apk");
		// ISO-8859-1 maps each byte to one char, so the comparison is byte for byte.
		assertEquals(get(url, "ISO-8859-1"), new String(Files.readAllBytes(apk.toPath()), "ISO-8859-1"));
		Intent install = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW + " file://" + apk + " application/vnd.android.package-archive",
				install.getAction() + " " + install.getDataString() + " " + install.getType());
	}

	@SuppressWarnings("unchecked")
	private static void select(View popup, int id, String name) {
		Spinner spinner = (Spinner) popup.findViewById(id);
		spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(name));
		// Lets the selection listener, which AdapterView posts, run before the next spinner is
		// set.
		ShadowLooper.idleMainLooper();
	}

	private static String dialogText(int id) {
		// Reads from the latest dialog, even one already dismissed.
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static JSONObject weather(String url) throws Exception {
		// Returns only the weatherinfo object, which holds the fields the screens show.
		return new JSONObject(get(url, "UTF-8")).getJSONObject("weatherinfo");
	}

	private static List<String> items(String rss, String tag) {
		List<String> list = new ArrayList<String>();
		// Non-greedy with DOTALL: each item's first tag of that name, even across lines; the
		// channel's own title is skipped because it does not follow an <item>.
		Matcher m = Pattern.compile("<item>.*?<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(rss);
		while (m.find())
			list.add(m.group(1));
		return list;
	}

	/** What the replacement server answers the URL, read as the launcher reads it. */
	private static String get(String url, String charset) throws Exception {
		// The whole body, decoded in the given charset.
		return new String(new URL(url).openStream().readAllBytes(), charset);
	}
}
