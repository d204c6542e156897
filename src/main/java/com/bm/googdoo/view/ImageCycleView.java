/*
 * Banner that shows a list of images in a ViewPager, with page dots laid over its bottom edge, and
 * turns the page every three seconds. setImageResources installs the URLs and the listener, builds
 * the dots, sets a fresh adapter and starts cycling; loading images and handling clicks are left
 * to the listener. In loop mode the adapter reports LOOP_TIMES copies of the list and starts in
 * the middle, so the user can swipe either way, and every pager position is mapped back to a list
 * index with modulo. Timing runs on one Handler with one self-reposting Runnable; a finger down
 * pauses it and lifting resumes it.
 */
package com.bm.googdoo.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.googdoo.R;

import java.util.ArrayList;

/**
 * 自动轮播的广告图，图片由监听器的displayImage加载
 */
public class ImageCycleView extends LinearLayout {
	/** 自动翻页间隔（毫秒） */
	private static final int CYCLE_DELAY = 3000;
	/** 循环模式下的页数倍数 */
	private static final int LOOP_TIMES = 500;

	private Context mContext;
	private ViewPager mBannerPager;
	private LinearLayout mGroup;
	/**
	 * One dot per image, indexed like mImageUrlList; all entries stay null when there is only one
	 * image, because no dots are made then.
	 */
	private ImageView[] mImageViews;
	private ArrayList<String> mImageUrlList = new ArrayList<String>();
	/**
	 * May be null; then pages stay blank and clicks do nothing.
	 */
	private ImageCycleViewListener mImageCycleViewListener;
	/** 可手动循环滑动 */
	private boolean isManualLoop = false;
	/** 自动翻页已开启 */
	private boolean isCycling = false;
	/**
	 * Bound to the thread that creates the view, normally the main thread; every cycle post goes
	 * through it.
	 */
	private Handler mHandler = new Handler();

	public ImageCycleView(Context context) {
		super(context);
		init(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Lays out a FrameLayout filling this view, with the pager underneath and the dot row on top
	 * at bottom-center.
	 */
	private void init(Context context) {
		mContext = context;
		FrameLayout frame = new FrameLayout(context);
		addView(frame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBannerPager = new ViewPager(context);
		frame.addView(mBannerPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mGroup = new LinearLayout(context);
		mGroup.setOrientation(HORIZONTAL);
		// Converts 6 dp to pixels, e.g. 12 px at density 2.0.
		int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
		mGroup.setPadding(0, 0, 0, padding);
		frame.addView(mGroup, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Dots follow every page change, whether swiped by the user or turned by the
				// timer.
				setDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/** 手动滑动时是否首尾相接 */
	public void setIsManualLoop(boolean isManualLoop) {
		this.isManualLoop = isManualLoop;
	}

	/**
	 * 设置图片地址并开始轮播
	 */
	public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
		// A null list becomes an empty one so the size and modulo code below can rely on a
		// non-null list.
		mImageUrlList = imageUrlList == null ? new ArrayList<String>() : imageUrlList;
		mImageCycleViewListener = imageCycleViewListener;
		mGroup.removeAllViews();
		int size = mImageUrlList.size();
		mImageViews = new ImageView[size];
		int margin = (int) (4 * mContext.getResources().getDisplayMetrics().density);
		// The size > 1 condition makes no dots at all for zero or one image, so a single image
		// shows no indicator.
		for (int i = 0; i < size && size > 1; i++) {
			ImageView dot = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			mImageViews[i] = dot;
			mGroup.addView(dot, lp);
		}
		// A new adapter on every call makes the pager drop its old pages and ask getCount afresh.
		mBannerPager.setAdapter(new ImageCycleAdapter());
		if (isLoop()) {
			// Starts in the middle of the repeated range: with 4 images the count is 4 * 500 =
			// 2000 and the start is 4 * 250 = 1000, which is index 0 with 1000 pages left to swipe
			// back.
			mBannerPager.setCurrentItem(size * (LOOP_TIMES / 2), false);
		}
		// Marks the dot for the current page now, since the page-change listener only covers later
		// changes.
		setDot(mBannerPager.getCurrentItem());
		// Cycling restarts on every call, even if pushImageCycle had stopped it.
		startImageCycle();
	}

	/** 开始自动翻页 */
	public void startImageCycle() {
		isCycling = true;
		postNext();
	}

	/** 停止自动翻页 */
	public void pushImageCycle() {
		// Clearing the flag stops postNext from rescheduling, and removeCallbacks drops a tick
		// that is already pending.
		isCycling = false;
		mHandler.removeCallbacks(mImageTimerTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时暂停，抬起后继续
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Cancels the pending tick so the page does not turn under the finger.
			mHandler.removeCallbacks(mImageTimerTask);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// postNext reschedules only while isCycling is set, so lifting a finger does not
			// restart a stopped banner; the next turn comes a full CYCLE_DELAY later.
			postNext();
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isLoop() {
		// Loop mode also needs more than one image; with a single image the count stays 1 and
		// nothing is repeated.
		return isManualLoop && mImageUrlList.size() > 1;
	}

	private void postNext() {
		// Removing before posting keeps at most one tick pending, so repeated calls cannot speed
		// the cycle up.
		mHandler.removeCallbacks(mImageTimerTask);
		// Zero or one image never schedules a tick.
		if (isCycling && mImageUrlList.size() > 1) {
			mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
		}
	}

	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = mBannerPager.getAdapter();
			if (adapter == null || adapter.getCount() == 0) {
				return;
			}
			int next = mBannerPager.getCurrentItem() + 1;
			// Past the end, loop mode jumps back to the middle copy, e.g. from 1999 with 4 images
			// to 1000, which is index 0, the image after the last; without loop mode it goes back
			// to 0. Both jumps skip the animation so the wrap does not show as a long scroll back.
			if (next >= adapter.getCount()) {
				next = isLoop() ? mImageUrlList.size() * (LOOP_TIMES / 2) : 0;
				mBannerPager.setCurrentItem(next, false);
			} else {
				mBannerPager.setCurrentItem(next);
			}
			// Reposts itself, so turning continues until pushImageCycle or a touch removes the
			// callback.
			postNext();
		}
	};

	private void setDot(int position) {
		if (mImageViews == null || mImageUrlList.isEmpty()) {
			return;
		}
		// Maps a pager position to a list index, e.g. position 1001 with 4 images is index 1.
		int current = position % mImageUrlList.size();
		for (int i = 0; i < mImageViews.length; i++) {
			// Entries are null when no dots were made for a single image.
			if (mImageViews[i] != null) {
				mImageViews[i].setImageResource(i == current ? R.drawable.page_dot_focused : R.drawable.page_dot_normal);
			}
		}
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Read from current state on every call, so setIsManualLoop must come before
			// setImageResources for the repeated count to apply from the first page.
			return isLoop() ? mImageUrlList.size() * LOOP_TIMES : mImageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The list index is captured here so clicks report the image's list position, not the
			// much larger pager position.
			final int index = position % mImageUrlList.size();
			// A new ImageView is made for every page the pager asks for; none are reused.
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageCycleViewListener != null) {
						mImageCycleViewListener.onImageClick(index, v);
					}
				}
			});
			// The view is attached before displayImage is called, so the loader receives a view
			// already in the pager.
			container.addView(imageView);
			if (mImageCycleViewListener != null) {
				mImageCycleViewListener.displayImage(mImageUrlList.get(index), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes a page the pager no longer keeps, so only pages near the current one stay
			// attached.
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播图的加载和点击
	 */
	public interface ImageCycleViewListener {
		/** 加载图片 */
		void displayImage(String imageURL, ImageView imageView);

		/** 点击第position张图片 */
		void onImageClick(int position, View imageView);
	}
}
