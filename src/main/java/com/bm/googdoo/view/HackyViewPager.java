/*
 * ViewPager that catches the IllegalArgumentException thrown while intercepting a touch event and
 * treats that event as not intercepted.
 */
package com.bm.googdoo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 看大图用的ViewPager：多点触摸时ViewPager可能抛出IllegalArgumentException，这里忽略
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event to the child views, so the gesture goes on instead
			// of crashing the screen.
			return false;
		}
	}
}
