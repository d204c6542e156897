// Stand-in for handmark pull-to-refresh's PullToRefreshGridView: a GridView (numColumns from XML, else 2) with pull-to-refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Only numColumns is read from the XML attributes, defaulting to 2, whereas the library
		// passes attrs to its grid so that every GridView attribute applies.
		GridView grid = new GridView(context);
		int columns = 2;
		if (attrs != null) {
			columns = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numColumns", 2);
		}
		grid.setNumColumns(columns);
		return grid;
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView grid = getRefreshableView();
		return grid.getCount() == 0 || grid.getFirstVisiblePosition() == 0
				&& (grid.getChildCount() == 0 || grid.getChildAt(0).getTop() >= grid.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView grid = getRefreshableView();
		int n = grid.getChildCount();
		return grid.getCount() == 0 || grid.getLastVisiblePosition() == grid.getCount() - 1
				&& (n == 0 || grid.getChildAt(n - 1).getBottom() <= grid.getHeight() - grid.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
