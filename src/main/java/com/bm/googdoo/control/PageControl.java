/*
 * Draws one dot per page into a given LinearLayout and highlights the current one. The owner calls
 * selectPage when the page changes. Each construction appends pageSize more dots without clearing
 * the layout.
 */
package com.bm.googdoo.control;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.googdoo.R;

/**
 * 分页圆点指示器，圆点加到传入的LinearLayout中
 */
public class PageControl {
	private LinearLayout layout;
	private ImageView[] dots;

	public PageControl(Context context, LinearLayout layout, int pageSize) {
		this.layout = layout;
		dots = new ImageView[pageSize];
		// Four density-independent pixels, truncated to whole pixels: density 2.0 gives 8 px and
		// 3.0 gives 12 px.
		int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < pageSize; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			dot.setLayoutParams(lp);
			dots[i] = dot;
			this.layout.addView(dot);
		}
		selectPage(0);
	}

	/** 选中第几页 */
	public void selectPage(int current) {
		for (int i = 0; i < dots.length; i++) {
			// An index outside 0 to length-1 leaves every dot normal, and with zero pages the loop
			// does nothing.
			dots[i].setImageResource(i == current ? R.drawable.page_dot_focused : R.drawable.page_dot_normal);
		}
	}
}
