// Stand-in for handmark pull-to-refresh's IndicatorLayout: the arrow and the label shown while pulling.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IndicatorLayout extends LinearLayout {
	private final ImageView mArrowImageView;
	private final TextView mLabel;

	public IndicatorLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mArrowImageView = new ImageView(context);
		// A gray square stands where the library shows an arrow image.
		mArrowImageView.setImageDrawable(new ColorDrawable(Color.GRAY));
		addView(mArrowImageView, pad, pad);
		mLabel = new TextView(context);
		mLabel.setPadding(pad, 0, 0, 0);
		addView(mLabel);
	}

	public ImageView getmArrowImageView() {
		return mArrowImageView;
	}

	public void setLabel(CharSequence text) {
		mLabel.setText(text);
	}
}
