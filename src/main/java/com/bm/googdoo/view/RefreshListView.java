/*
 * A ListView with a pull-to-refresh header and a load-more footer. Both start hidden by a negative
 * top padding equal to their measured height. Touch moves while the first item is showing shrink
 * the header padding and step state from PULL_DOWN_REFRESH to RELEASE_REFRESH. Lifting the finger
 * in RELEASE_REFRESH moves to REFRESHING and calls loadHeadDataInfo. The scroll listener reveals
 * the footer and calls loadFootDataInfo. The caller must call hideHeader or hideFooter when
 * loading ends; with no listener set, both collapse at once.
 */
package com.bm.googdoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.googdoo.R;

import java.text.SimpleDateFormat;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	public ProgressBar pb;
	public ImageView iv_arrow;
	public TextView tv_state;
	public TextView tv_time;
	public LinearLayout ll_head;
	private LinearLayout root;
	private View extraView;

	private static enum ListState {
		PULL_DOWN_REFRESH, RELEASE_REFRESH, REFRESHING
	};

	/**
	 * Only onTouchEvent and hideHeader change this; hideHeader is the only way back from
	 * REFRESHING.
	 */
	private ListState state = ListState.PULL_DOWN_REFRESH;
	private int startY;
	/**
	 * Used negated as the header padding that hides ll_head exactly.
	 */
	private int ll_head_height;
	private int footer_height;
	private RotateAnimation upAniamtion;
	private RotateAnimation downAniamtion;
	private View footer;
	private OnRefreshListViewListener onRefreshListViewListener;

	public void setOnRefreshListViewListener(
			OnRefreshListViewListener onRefreshListViewListener) {
		this.onRefreshListViewListener = onRefreshListViewListener;
	}

	public interface OnRefreshListViewListener {
		public void loadHeadDataInfo();

		public void loadFootDataInfo();
	}

	public RefreshListView(Context context) {
		super(context);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		initHeader();
		initFooter();
		initAnimation();
		this.setOnScrollListener(this);
	}

	private void initFooter() {
		footer = View.inflate(getContext(), R.layout.listview_footer, null);
		// Measuring with 0, the UNSPECIFIED spec, gives the natural height before any layout pass,
		// which the hiding padding needs.
		footer.measure(0, 0);
		footer_height = footer.getMeasuredHeight();
		footer.setPadding(0, -footer_height, 0, 0);
		this.addFooterView(footer);
	}

	// 箭头动画
	private void initAnimation() {
		// The up turn goes from 0 to -180 degrees about the centre, and the down turn continues
		// from -180 to -360. The arrow therefore ends where it began, and fillAfter holds each end
		// angle.
		upAniamtion = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		upAniamtion.setDuration(200);
		upAniamtion.setFillAfter(true);
		downAniamtion = new RotateAnimation(-180, -360, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		downAniamtion.setDuration(200);
		downAniamtion.setFillAfter(true);
	}

	private void initHeader() {
		root = (LinearLayout) View.inflate(getContext(), R.layout.listview_header,
				null);
		pb = (ProgressBar) root.findViewById(R.id.pb);
		iv_arrow = (ImageView) root.findViewById(R.id.iv_arrow);
		tv_state = (TextView) root.findViewById(R.id.tv_state);
		tv_time = (TextView) root.findViewById(R.id.tv_time);
		ll_head = (LinearLayout) root.findViewById(R.id.ll_head);
		pb.setVisibility(View.INVISIBLE);
		ll_head.measure(0, 0);
		ll_head_height = ll_head.getMeasuredHeight();
		root.setPadding(0, -ll_head_height, 0, 0);
		this.addHeaderView(root);
	}
	
	/**
	 * Appended to root after ll_head, so the padding that hides only ll_head leaves this view
	 * showing.
	 */
	public void addExtraView(View extraView){
		this.extraView = extraView;
		root.addView(extraView);
	}

	/**
	 * Set when the footer opens and cleared only by hideFooter. It blocks repeated footer loads
	 * meanwhile.
	 */
	private boolean isLoading = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Once headers and footers are added, the adapter count includes them. With 10 rows it is
		// 12, so this fires when position 11, the footer, is the last visible one.
		if ((scrollState == OnScrollListener.SCROLL_STATE_FLING || scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				&& this.getLastVisiblePosition() == this.getAdapter().getCount() - 1 && !isLoading) {
			footer.setPadding(0, 0, 0, 0);
			// Scrolls to the end so the footer, now at full height, is in view.
			this.setSelection(this.getAdapter().getCount());
			isLoading = true;
			if (onRefreshListViewListener != null) {
				onRefreshListViewListener.loadFootDataInfo();
			}else {
				hideFooter();
			}
		}
	}

	public void hideFooter() {
		footer.setPadding(0, -footer_height, 0, 0);
		isLoading = false;
	}

	private int firstVisibleItem;
	/**
	 * -1 means not yet read; the list's screen y is taken once, on the first move.
	 */
	private int lv_location_on_screen_y = -1;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) ev.getY();
				// Positive when the finger has moved down since ACTION_DOWN.
				int disY = moveY - startY;
				if(lv_location_on_screen_y==-1){
					int [] location = new int[2];
					this.getLocationOnScreen(location);
					lv_location_on_screen_y = location[1];
				}
				// the header is not pulled while the extra view is scrolled above the list top
				if (extraView != null) {
					int [] location = new int[2];
					extraView.getLocationOnScreen(location);
					int extraView_location_on_screen_y = location[1];
					if(extraView_location_on_screen_y<lv_location_on_screen_y){
						break;
					}
				}
				if (firstVisibleItem == 0 && disY > 0) {
					// With a 60 px header, dragging 80 px gives top 20, which arms the release
					// state; dragging 40 px gives -20, which stays or returns to pull-down.
					int top = -ll_head_height + disY;
					if (top > 0 && state == ListState.PULL_DOWN_REFRESH) {
						iv_arrow.startAnimation(upAniamtion);
						tv_state.setText("释放刷新");
						state = ListState.RELEASE_REFRESH;
					} else if (top <= 0 && state == ListState.RELEASE_REFRESH) {
						iv_arrow.startAnimation(downAniamtion);
						tv_state.setText("下拉刷新");
						state = ListState.PULL_DOWN_REFRESH;
					}
					root.setPadding(0, top, 0, 0);
					// Consuming the move keeps the list from scrolling while the header is being
					// pulled.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Lifting during REFRESHING opens the header fully again; it stays open until
				// hideHeader.
				if (state == ListState.PULL_DOWN_REFRESH) {
					// Released before the threshold, so the header is hidden again and no load
					// starts.
					root.setPadding(0, -ll_head_height, 0, 0);
				} else if (state == ListState.REFRESHING) {
					root.setPadding(0, 0, 0, 0);
				} else if (state == ListState.RELEASE_REFRESH) {
					state = ListState.REFRESHING;
					tv_state.setText("正在加载");
					iv_arrow.clearAnimation();
					iv_arrow.setVisibility(View.INVISIBLE);
					pb.setVisibility(View.VISIBLE);
					root.setPadding(0, 0, 0, 0);

					if (onRefreshListViewListener != null) {
						onRefreshListViewListener.loadHeadDataInfo();
					} else {
						hideHeader();
					}
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Ends a refresh by restoring the arrow and label and collapsing the header. It also stamps
	 * tv_time with the current local time.
	 */
	public void hideHeader() {
		iv_arrow.setVisibility(View.VISIBLE);
		pb.setVisibility(View.INVISIBLE);
		tv_state.setText("下拉刷新");
		state = ListState.PULL_DOWN_REFRESH;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long nowdate = System.currentTimeMillis();
		String refreshDate = sdf.format(nowdate);
		tv_time.setText(refreshDate);
		root.setPadding(0, -ll_head_height, 0, 0);
	}
}
