/*
 * Shows a full-screen photo viewer with one ImageView per URL. Each view is built when the
 * ViewPager asks for a page and removed when the pager drops it. A tap calls the finish listener,
 * and a long press calls the save listener with the page index. Both listeners are read when the
 * event happens, so they may be set after pages exist.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.googdoo.app.App;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 看大图：点击关闭，长按保存
 */
public class PhotoViewPagerAdapter extends PagerAdapter {
	private Context context;
	private String[] photoUrl;
	private OnSaveImageListener onSaveImageListener;
	private OnFinishListener onFinishListener;

	public PhotoViewPagerAdapter(Context context, String[] photoUrl) {
		this.context = context;
		// A null array becomes empty, so getCount returns 0 instead of throwing.
		this.photoUrl = photoUrl == null ? new String[0] : photoUrl;
	}

	public void setOnSaveImageListener(OnSaveImageListener onSaveImageListener) {
		this.onSaveImageListener = onSaveImageListener;
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	@Override
	public int getCount() {
		return photoUrl.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(0xFF000000);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Loads the image asynchronously with the shared App options, so App.app must already be
		// set by App.onCreate.
		ImageLoader.getInstance().displayImage(photoUrl[position], imageView, App.app.getOptions());
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onFinishListener != null) {
					onFinishListener.setFinish();
				}
			}
		});
		imageView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onSaveImageListener != null) {
					onSaveImageListener.setSaveImage(position);
					return true;
				}
				// Without a listener the long press is left unconsumed, so releasing it can still
				// fire the tap handler.
				return false;
			}
		});
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 长按保存第position张 */
	public interface OnSaveImageListener {
		void setSaveImage(int position);
	}

	/** 点击关闭 */
	public interface OnFinishListener {
		void setFinish();
	}
}
