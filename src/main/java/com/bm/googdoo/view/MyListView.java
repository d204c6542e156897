/*
 * ListView that measures to the full height of all its items instead of scrolling, for use inside
 * another scrolling parent.
 */
package com.bm.googdoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 不滚动、按内容撑开高度的ListView（放在列表或滚动视图中）
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the list report its whole content height; the shift by 2
		// keeps the size clear of the two mode bits MeasureSpec uses. Width is measured as given.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
