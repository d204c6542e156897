/*
 * Pages through prebuilt GridViews held in a map keyed by page index. Each one is added to the
 * pager on demand and removed when the pager drops it.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.Map;

/**
 * 分类滑动页：第i页是map.get(i)的GridView
 */
public class homeSwitchGridviewAdapter extends PagerAdapter {
	private Context context;
	private Map<Integer, GridView> map;

	public homeSwitchGridviewAdapter(Context context, Map<Integer, GridView> map) {
		this.context = context;
		this.map = map;
	}

	@Override
	public int getCount() {
		return map.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Keys must run from 0 to size-1. A GridView must have no parent when it is added here,
		// which destroyItem ensures by removing it again.
		GridView gridView = map.get(position);
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
