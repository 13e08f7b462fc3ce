/*
 * Keeps a stack of Screens and makes it follow the app. follow() turns each activity the app
 * started into a pushed Screen or an entry in outside, then pops finished screens and hands their
 * results back. settle, waitFor, key, advance and fireAlarm all end in follow(), so tests only
 * call these and then read front() or window(). settle and waitFor let real time pass, for threads
 * and HTTP answers; advance and play move only the looper's clock. Create one Host per test,
 * before home().
 */
package com.galvono.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does what the TV's system does for the launcher under Robolectric: starts the activities it asks
 * for, fires its alarms, sends remote keys to the front window, lets the main looper and background
 * work settle, and shows the front window.
 */
public class Host {

	/**
	 * One started activity: the controller drives its lifecycle, and the intent and request code
	 * are kept to hand a result to the screen below.
	 */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	/**
	 * The head of the deque is the front activity; push and peek both work on it.
	 */
	private final Deque<Screen> stack = new ArrayDeque<Screen>();
	/** Intents the launcher sent to other apps (installers, players, the uninstaller ...). */
	public final List<Intent> outside = new ArrayList<Intent>();

	public Host() {
		// Alarms then fire on their own whenever advance moves the looper's clock past them.
		ShadowAlarmManager.setAutoSchedule(true);
		// A TV has no touch screen: its windows are never in touch mode, so focus asked for in
		// onCreate is given (with native graphics Robolectric would start them in touch mode).
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher as the system starts a HOME activity. */
	public ActivityMain home() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.setClass(app(), ActivityMain.class);
		// -1 marks a screen with no request code, so follow() sends no result back when it closes.
		return (ActivityMain) start(intent, -1);
	}

	public Activity start(Intent intent, int requestCode) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Screen below = stack.peek();
			// The screen below is paused before the new one is created, and stopped only after the
			// new one has resumed, in the platform's order for an activity launched on top.
			if (below != null)
				below.controller.pause();
			// setup() takes the new activity through create, start, post-create, resume and first
			// layout.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			if (below != null)
				below.controller.stop();
			stack.push(new Screen(controller, intent, requestCode));
			// Runs what onCreate posted or started, so a screen that opens another at once has it
			// pushed too.
			settle(300);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public Activity front() {
		// Null before home() and after the last screen has closed.
		return stack.isEmpty() ? null : stack.peek().controller.get();
	}

	/** Runs the main looper with short sleeps so that threads and HTTP answers arrive. */
	public void settle(long millis) {
		// The do-while makes at least one pass even for 0 ms; 300 ms gives about 15 passes with 20
		// ms sleeps.
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper();
			follow();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		// A last pass after the deadline picks up what arrived during the final sleep.
		ShadowLooper.idleMainLooper();
		follow();
	}

	/** Settles until the condition holds, at most the given time; returns the condition. */
	public boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		// The condition is tested before any work, so one that already holds returns at once
		// without running the looper.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			follow();
			sleep(30);
		}
		// Tested again after the deadline, so the result is the condition itself, not whether time
		// ran out.
		return condition.getAsBoolean();
	}

	/**
	 * Moves the clock on, so that alarms due in that time fire. These go through Robolectric's
	 * delivery, which also hands a broadcast naming LauncherModel to the one LauncherApplication
	 * registered at run time: use fireAlarm where a job must see its alarm handled once.
	 */
	public void advance(long millis) {
		// Idling the main looper for that long moves its clock and runs the messages and alarms
		// that fall due.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
		follow();
	}

	/**
	 * Lets the screen run for that long: the clock moves on frame by frame and the front window is
	 * drawn at each, as the TV's display does, so that scrolls (which move on when drawn) go on.
	 */
	public void play(long millis) {
		View root = window();
		// At least 1×1, since createBitmap refuses zero sizes, which a window not yet laid out
		// has.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888));
		// One frame per 50 ms: play(120) advances three times, to 150 ms, drawing after each, then
		// draws once more.
		for (long t = 0; t < millis; t += 50) {
			advance(50);
			root.draw(canvas);
		}
		root.draw(canvas);
	}

	/**
	 * Fires every alarm of the given action now, as AlarmManager would at its time. A broadcast that
	 * names its receiver reaches a new instance of that receiver once, as the system delivers it;
	 * Robolectric would also hand it to every receiver of the same class that the app registered
	 * at run time (for other actions), so the receiver would run several times.
	 */
	public void fireAlarm(String action) {
		AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager alarms = shadowOf(manager);
		// Every alarm with this action fires, whatever its scheduled time.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (!action.equals(intent.getAction()))
				continue;
			// Implicit intents, and operations that start activities or services, go through
			// Robolectric's own delivery.
			if (intent.getComponent() == null || !shadowOf(alarm.operation).isBroadcast()) {
				alarms.fireAlarm(alarm);
				continue;
			}
			// A one-shot alarm is cancelled first, as the system drops it once delivered; a
			// repeating one stays for later fires.
			if (alarm.interval == 0)
				manager.cancel(alarm.operation);
			try {
				((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).getDeclaredConstructor()
						.newInstance()).onReceive(app(), new Intent(intent));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// Runs what the receivers posted and follows any screen they started.
		ShadowLooper.idleMainLooper();
		follow();
	}

	/** Starts what the app asked for and closes what it finished. */
	public void follow() {
		Intent intent;
		// Drains, in order, every activity the app started since the last call.
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			int requestCode = -1;
			Activity top = front();
			if (top != null) {
				// A start for result is matched to the front activity's pending request by
				// filterEquals and taken off it, so its request code goes with the new screen.
				ShadowActivity.IntentForResult forResult = shadowOf(top).peekNextStartedActivityForResult();
				if (forResult != null && forResult.intent.filterEquals(intent)) {
					shadowOf(top).getNextStartedActivityForResult();
					requestCode = forResult.requestCode;
				}
			}
			// An implicit intent is made explicit only when its first matching activity belongs to
			// this app.
			if (intent.getComponent() == null) {
				List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
				if (!found.isEmpty() && app().getPackageName().equals(found.get(0).activityInfo.packageName))
					intent.setClassName(app(), found.get(0).activityInfo.name);
			}
			// Only this app's activities are run; every other intent is kept in outside for the
			// tests to inspect.
			if (intent.getComponent() != null && app().getPackageName().equals(intent.getComponent().getPackageName()))
				start(intent, requestCode);
			else
				outside.add(intent);
		}
		// Closes finished screens from the top down, so finishing several at once unwinds them
		// all.
		while (!stack.isEmpty() && front().isFinishing()) {
			Screen closed = stack.pop();
			Activity gone = closed.controller.get();
			closed.controller.pause().stop().destroy();
			Screen below = stack.peek();
			if (below != null) {
				// A result goes back only when the closed screen was started with a request code
				// of 0 or more.
				if (closed.requestCode >= 0)
					shadowOf(below.controller.get()).receiveResult(closed.intent,
							shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
				// The screen below returns to the front through restart and resume.
				below.controller.restart().resume();
			}
		}
	}

	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog still showing counts, so a dismissed one leaves window() on the activity.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public PopupWindow popup() {
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/** The root view of the front window: a showing popup, a showing dialog, or the top activity. */
	public View window() {
		// The popup is checked before the dialog, so a popup opened over a dialog is the front
		// window.
		if (popup() != null)
			return popup().getContentView().getRootView();
		if (dialog() != null)
			return dialog().getWindow().getDecorView();
		return front().getWindow().getDecorView();
	}

	public String windowName() {
		String name = front().getClass().getSimpleName();
		if (popup() != null)
			return name + " popup";
		if (dialog() != null)
			return name + " dialog";
		return name;
	}

	/** Presses and releases a remote key (DPAD_UP, DPAD_CENTER, BACK, MENU ...) on the front window. */
	public void key(String name) {
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
		View root = window();
		// Leaves touch mode, so focus changes act as they do with the remote.
		root.getViewRootImpl().touchModeChanged(false);
		// the window leaves touch mode by a message: let it arrive before the key, as on the TV
		ShadowLooper.idleMainLooper();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
		boolean handled;
		if (popup() != null)
			handled = root.dispatchKeyEvent(down) | root.dispatchKeyEvent(up);
		else if (dialog() != null)
			handled = dialog().dispatchKeyEvent(down) | dialog().dispatchKeyEvent(up);
		else
			handled = front().dispatchKeyEvent(down) | front().dispatchKeyEvent(up);
		// An unhandled arrow moves focus in its direction, searched from the focused view or, with
		// none, from the root; other unhandled keys do nothing.
		if (!handled) {
			int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN
					? View.FOCUS_DOWN : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
							: code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
			View focused = root.findFocus();
			View next = direction == 0 ? null : focused == null ? root.focusSearch(direction) : focused.focusSearch(direction);
			if (next != null)
				next.requestFocus(direction);
		}
		// 500 ms for what the key started, such as a new screen or a fetch.
		settle(500);
	}

	/** Moves the remote's focus onto the view, as the arrow keys would. */
	public boolean focus(View view) {
		// The same touch-mode switch as in key(), so requestFocus also works for views that take
		// focus only outside touch mode.
		view.getRootView().getViewRootImpl().touchModeChanged(false);
		ShadowLooper.idleMainLooper();
		return view.requestFocus();
	}

	/** Moves the remote's focus onto the view and presses OK on it. */
	public void press(View view) {
		focus(view);
		key("DPAD_CENTER");
	}

	/** What the home screen's clock shows at that moment, worked out here: HH:mm, yyyy年MM月dd日, 星期X. */
	public static List<String> clock(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// %tR is HH:mm; DAY_OF_WEEK counts from 1 for Sunday, so Wednesday (4) picks index 3 of
		// the day characters.
		return Arrays.asList(String.format("%tR", c), String.format("%1$tY年%1$tm月%1$td日", c),
				"星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1));
	}

	/** The texts of the front window's views that are shown. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(window(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view not shown, by itself or through a parent, is skipped with all its children.
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Blank texts are dropped and the rest trimmed, so layout whitespace never enters the
			// list.
			if (text != null && text.toString().trim().length() > 0)
				texts.add(text.toString().trim());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/**
	 * Draws the top activity and, over it, a showing dialog or popup, into target/screens/NAME.png,
	 * once its view animations have run to their end (the clock moves on a second).
	 */
	public File screenshot(String name) throws Exception {
		View base = front().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// View animations (slides, fragment changes) start when first drawn: draw once, let them
		// run to their end, then draw what the user sees
		draw(base, canvas);
		// One second is given for slides and fragment changes to reach their end.
		advance(1000);
		clearDisappearing(base);
		draw(base, canvas);
		View top = window();
		if (top != base) {
			// Centres the popup or dialog over the activity: an 800×400 dialog on a 1920×1080
			// activity is drawn at (560, 340).
			canvas.translate((base.getWidth() - top.getWidth()) / 2f, (base.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * Robolectric ends the animation of a view taken out of its parent but leaves the view drawn
	 * there; once animations are over, no such view is left on a TV.
	 */
	private static void clearDisappearing(View view) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).clearDisappearingChildren();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				clearDisappearing(((ViewGroup) view).getChildAt(i));
		}
	}

	/** Draws the window at the current time (the frame time its animations run on). */
	private static void draw(View root, Canvas canvas) {
		// The attach info's drawing time is what the view animations read as the current frame
		// time.
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		root.draw(canvas);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set; the sleep is only cut short.
			Thread.currentThread().interrupt();
		}
	}
}
