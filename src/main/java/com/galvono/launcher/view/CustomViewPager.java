package com.galvono.launcher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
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
			mScroller = new ScrollerCustomDuration(getContext(),
					(Interpolator) interpolator.get(null));
			scroller.set(this, mScroller);
		} catch (Exception e) {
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
			super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
		}
	}

}
