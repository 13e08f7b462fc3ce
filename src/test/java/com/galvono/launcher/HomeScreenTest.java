/*
 * Starts the home screen once and checks its first state: the clock texts, the five default
 * shortcut tiles in order, the three widgets, and the weather widget's default city once the web
 * answer has arrived.
 */
package com.galvono.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void homeShowsClockDefaultTilesAndWidgets() {
		stubs.WebServices.start();
		Host host = new Host();
		long start = System.currentTimeMillis();
		ActivityMain main = host.home();

		List<String> texts = host.texts();
		// Either moment passes, since the minute may turn between reading the clock and the first
		// layout.
		assertTrue(texts.containsAll(Host.clock(start)) || texts.containsAll(Host.clock(System.currentTimeMillis())));
		LinearLayout tiles = (LinearLayout) main.findViewById(R.id.id_main_lin_appicon);
		String[] names = { "一键清理", "天气预报", "地区新闻", "酷视设置", "云直播" };
		// The count is checked first, so an extra or missing tile fails here rather than at an
		// index.
		assertEquals(names.length, tiles.getChildCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((TextView) tiles.getChildAt(i).findViewById(R.id.id_app_item_name_textview)).getText());
		for (int id : new int[] { R.id.id_widget_weather, R.id.id_widget_news, R.id.id_widget_moive })
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		// no district chosen yet: the weather widget shows the default city's answer
		TextView city = (TextView) main.findViewById(R.id.id_weather_textview_weizhi);
		assertTrue(host.waitFor(() -> "北京".equals(city.getText().toString()), 30000));
	}
}
