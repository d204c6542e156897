/*
 * Opens a full-screen pager of image URLs passed in the Intent ("imageUrls", "position"). initData
 * must run before initView, because the pager adapter is built from photoUrl. The adapter reports
 * a save request, which opens a dialog, and a finish request, which closes the activity. Saving
 * loads the picture through ImageLoader and writes it with Tools.saveBitmap under a name taken
 * from the current time.
 */
package com.bm.googdoo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bm.googdoo.R;
import com.bm.googdoo.adapter.PhotoViewPagerAdapter;
import com.bm.googdoo.utils.ToastUtil;
import com.bm.googdoo.utils.Tools;
import com.bm.googdoo.view.HackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;

public class PhotoViewActivity extends Activity{
	private String[] photoUrl;
	private ViewPager mViewPager;
	private PhotoViewPagerAdapter mPhotoViewPagerAdapter;
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}
	public void initView(){
		mViewPager = new HackyViewPager(this);
		mPhotoViewPagerAdapter = new PhotoViewPagerAdapter(this, photoUrl);
		setContentView(mViewPager);
		mViewPager.setAdapter(mPhotoViewPagerAdapter);
		// Both this call and the later one use the same "position" extra, so they select the same
		// page.
		mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		
		mPhotoViewPagerAdapter.setOnSaveImageListener(new PhotoViewPagerAdapter.OnSaveImageListener() {
			@Override
			public void setSaveImage(int position) {
				showDailog(position);
			}
		});
		
		mPhotoViewPagerAdapter.setOnFinishListener(new PhotoViewPagerAdapter.OnFinishListener() {
			@Override
			public void setFinish() {
				finish();
			}
		});
		
		mViewPager.setCurrentItem(position);
	}
	
	private void showDailog(final int  index) {
		
		new AlertDialog.Builder(this)
		.setTitle("保存图片")
		.setItems(R.array.save_array, new DialogInterface.OnClickListener() {
			// Every item of save_array starts the same download and save; which is not checked.
			public void onClick(final DialogInterface dialog, int which) {
				final String imgUrl = photoUrl[index];
				ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						ToastUtil.showToast(getApplicationContext(), "保存失败!");
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// A name built from the time in milliseconds, so each save gets a separate
						// file.
						String imageOriPath = System.currentTimeMillis() + ".jpg";
						try {
							Tools.saveBitmap(imageOriPath, loadedImage);
							ToastUtil.showToast(getApplicationContext(), "保存成功!");
						} catch (IOException e) {
							// A failed write shows no toast; only a stack trace is printed.
							e.printStackTrace();
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
		}).show();
	
	}
	
	public void initData(){
		photoUrl = this.getIntent().getStringArrayExtra("imageUrls");
		position = this.getIntent().getIntExtra("position", 0);
	}
}
