/*
 * Plays one session on the home screen and prints what it shows, asserting nothing. Host stays the
 * only driver: the home screen settles, the clock is run on for the widgets' alarm, and then each
 * key is pressed and settled before its step is printed. Steps are numbered from 00 for the start.
 */
package com.galvono.launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the TV's part, played under Robolectric. Robolectric creates LauncherApplication as the
 * manifest names it; this starts the web services' replacement, then ActivityMain as HOME, sends
 * each remote key of -Dkeys (e.g. MENU,DPAD_CENTER), and after each step prints the front window's
 * name and visible texts and saves its picture under target/screens/.
 * Run: mvn -q test -Dtest=Launch -Dkeys=MENU,DPAD_CENTER
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void run() throws Exception {
		stubs.WebServices.start();
		Host host = new Host();
		host.home();
		host.settle(3000);
		// half a minute on the TV's clock: the news and movie widgets' refresh alarm fires
		host.advance(31000);
		host.settle(2000);
		show(host, 0, "start");
		String keys = System.getProperty("keys", "").trim();
		int step = 1;
		// An empty or missing property presses nothing, since splitting "" would give one empty
		// key.
		for (String key : keys.isEmpty() ? new String[0] : keys.split(",")) {
			host.key(key.trim());
			host.settle(1500);
			show(host, step++, key.trim());
		}
	}

	private static void show(Host host, int step, String what) throws Exception {
		// After the first key, MENU, the step is named "01-MENU"; the start is "00-start".
		String name = String.format("%02d-%s", step, what);
		System.out.println("== " + name + ": " + host.windowName());
		for (String text : host.texts())
			System.out.println("   " + text.replace('\n', ' '));
		for (android.content.Intent intent : host.outside)
			System.out.println("   (sent to another app: " + intent + ")");
		// Cleared after printing, so each step lists only the intents its own key caused.
		host.outside.clear();
		System.out.println("   picture: " + host.screenshot(name));
	}
}
