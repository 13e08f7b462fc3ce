/*
 * Changes ViewPager in two ways. At construction it swaps the pager's private Scroller for one
 * that multiplies every scroll duration. It also changes left and right key handling so focus
 * moves within a page before the pager turns.
 */
package com.galvono.launcher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page scrolls can be slowed down (setScrollDurationFactor).
 */
public class CustomViewPager extends ViewPager {

	private ScrollerCustomDuration mScroller = null;

	public CustomViewPager(Context context) {
		super(context);
		postInitViewPager();
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		postInitViewPager();
	}

	/**
	 * 替换ViewPager的私有Scroller
	 */
	private void postInitViewPager() {
		try {
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			// The pager's own interpolator is reused, so only the duration changes.
			mScroller = new ScrollerCustomDuration(getContext(),
					(Interpolator) interpolator.get(null));
			scroller.set(this, mScroller);
		} catch (Exception e) {
			// If either private field is missing, mScroller stays null, so the stock scroller
			// remains and setScrollDurationFactor does nothing.
			e.printStackTrace();
		}
	}

	/**
	 * 设置滚动时间倍数, e.g. 10 makes every page scroll ten times as long.
	 */
	public void setScrollDurationFactor(double scrollFactor) {
		if (mScroller != null) {
			mScroller.setScrollDurationFactor(scrollFactor);
		}
	}

	/**
	 * 左右方向键先在本页内移动焦点，到了页边才翻页。ViewPager r7 比较的是两个 View 在各自父布局里的
	 * getLeft()，图标在不同格子里时总相等，于是每按一次都翻页；这里按它们在 ViewPager 里的位置比较。
	 */
	@Override
	public boolean arrowScroll(int direction) {
		View current = findFocus();
		// Only left and right presses with focus on a descendant are handled here; other keys and
		// an unfocused pager go straight to ViewPager.
		if ((direction == FOCUS_LEFT || direction == FOCUS_RIGHT) && current != null && current != this) {
			View next = FocusFinder.getInstance().findNextFocus(this, current, direction);
			if (next != null && next != current) {
				int nextLeft = leftInPager(next), currentLeft = leftInPager(current);
				// For example, a right press with focus at 600 px and the candidate at 800 px
				// moves focus. A candidate that is not further in that direction falls through to
				// paging.
				if (direction == FOCUS_LEFT ? nextLeft < currentLeft : nextLeft > currentLeft)
					return next.requestFocus();
			}
		}
		return super.arrowScroll(direction);
	}

	private int leftInPager(View view) {
		int left = view.getLeft();
		// Each ancestor's left edge is added up to the pager, so views in different cells are
		// compared on one axis.
		for (ViewParent parent = view.getParent(); parent instanceof View && parent != this; parent = parent.getParent())
			left += ((View) parent).getLeft();
		return left;
	}

	private static class ScrollerCustomDuration extends Scroller {

		private double mScrollFactor = 1;

		public ScrollerCustomDuration(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public void setScrollDurationFactor(double scrollFactor) {
			mScrollFactor = scrollFactor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// For example, factor 2 turns a 300 ms scroll into 600 ms, and the cast drops any
			// fraction of a millisecond.
			super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
		}
	}

}
