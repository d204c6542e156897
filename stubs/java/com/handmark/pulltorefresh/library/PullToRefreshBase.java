// Stand-in for handmark pull-to-refresh's PullToRefreshBase: a layout holding the refreshable view; a pull at its top or bottom calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.IndicatorLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final IndicatorLayout mIndicatorIvTop;
	private final IndicatorLayout mIndicatorIvBottom;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	private boolean mRefreshing;
	private Mode mPulling;
	private float mStartY;
	private final float mThreshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if ("ptrMode".equals(attrs.getAttributeName(i))) {
					int m = attrs.getAttributeIntValue(i, Mode.PULL_FROM_START.ordinal());
					if (m >= 0 && m < Mode.values().length) {
						setMode(Mode.values()[m]);
					}
				}
			}
		}
		// A fixed 60dp of finger travel decides release-to-refresh here; the handmark library
		// measures the pull against the header's height, scaled by a friction factor.
		mThreshold = 60 * getResources().getDisplayMetrics().density;
		mIndicatorIvTop = new IndicatorLayout(context);
		mIndicatorIvBottom = new IndicatorLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mIndicatorIvTop.setVisibility(GONE);
		mIndicatorIvBottom.setVisibility(GONE);
		addView(mIndicatorIvTop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mIndicatorIvBottom, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Children inflated inside this view in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == mRefreshableView || child == mIndicatorIvTop || child == mIndicatorIvBottom) {
			super.addView(child, index, params);
		} else {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public IndicatorLayout getmIndicatorIvTop() {
		return mIndicatorIvTop;
	}

	public IndicatorLayout getmIndicatorIvBottom() {
		return mIndicatorIvBottom;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
		mListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
		mListener = null;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mIndicatorIvTop.setVisibility(GONE);
		mIndicatorIvBottom.setVisibility(GONE);
	}

	private boolean allows(Mode direction) {
		return mMode == direction || mMode == Mode.BOTH;
	}

	/**
	 * Where a pull gesture ends: refreshes from the start (top) or the end (bottom) when the mode allows that
	 * direction and no refresh is running, calling the listener. Returns whether it did.
	 */
	public final boolean performRefresh(Mode direction) {
		if (mRefreshing || direction != Mode.PULL_FROM_START && direction != Mode.PULL_FROM_END || !allows(direction)) {
			return false;
		}
		mRefreshing = true;
		mCurrentMode = direction;
		IndicatorLayout indicator = direction == Mode.PULL_FROM_START ? mIndicatorIvTop : mIndicatorIvBottom;
		indicator.setLabel(direction == Mode.PULL_FROM_START ? "正在刷新..." : "正在加载...");
		indicator.setVisibility(VISIBLE);
		if (mListener != null) {
			mListener.onRefresh(this);
		} else if (mListener2 != null) {
			if (direction == Mode.PULL_FROM_START) {
				mListener2.onPullDownToRefresh(this);
			} else {
				mListener2.onPullUpToRefresh(this);
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mStartY;
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				if (dy > 0 && allows(Mode.PULL_FROM_START) && isReadyForPullStart()) {
					mPulling = Mode.PULL_FROM_START;
				} else if (dy < 0 && allows(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
					mPulling = Mode.PULL_FROM_END;
				}
			}
			break;
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == null) {
			return false;
		}
		float dy = Math.abs(ev.getY() - mStartY);
		IndicatorLayout indicator = mPulling == Mode.PULL_FROM_START ? mIndicatorIvTop : mIndicatorIvBottom;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			indicator.setLabel(dy > mThreshold ? "松开刷新" : mPulling == Mode.PULL_FROM_START ? "下拉刷新" : "上拉加载更多");
			indicator.setVisibility(VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Mode pulled = mPulling;
			mPulling = null;
			indicator.setVisibility(GONE);
			if (dy > mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				performRefresh(pulled);
			}
			break;
		}
		return true;
	}
}
