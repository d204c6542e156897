/*
 * Plain ViewPager subclass with the two standard constructors; its nested OnPageChangeListener
 * adds no methods to ViewPager.OnPageChangeListener, so any implementation of it is accepted
 * wherever the parent listener is.
 */
package com.bm.googdoo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 分类页的ViewPager，页面切换监听用LazyViewPager.OnPageChangeListener
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 与ViewPager.OnPageChangeListener相同的三个方法
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}
}
