/*
 * Base for screens with a title bar: it measures the screen width once in onCreate, wires the back
 * button after every setContentView, and owns one shared progress dialog. Subclasses that override
 * onClick call super first, so the back button keeps closing the screen.
 */
package com.bm.googdoo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.utils.ScreenUtil;
import com.bm.googdoo.view.CustomProgressDialog;

/**
 * 页面基类：标题栏返回键、屏幕宽度、加载对话框
 */
public class BaseActivity extends FragmentActivity implements OnClickListener {
	/** 标题 */
	protected TextView tv_top_title;
	/** 标题栏右侧按钮 */
	protected TextView tv_right_btn;
	/** 屏幕宽（像素） */
	protected int width;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Measured before any layout is set, so subclasses can read width in their own onCreate
		// after calling super.
		width = ScreenUtil.getInstants().getScreenWidthOrHeight(this, true);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Wiring must follow the layout, since findViewById finds nothing before content is set;
		// all three overloads do this.
		initBackButton();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initBackButton();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initBackButton();
	}

	/** 标题栏有返回键时，点击由onClick处理 */
	private void initBackButton() {
		View iv_left_btn = findViewById(R.id.iv_left_btn);
		// Layouts without a back button are skipped.
		if (iv_left_btn != null) {
			iv_left_btn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the screen; other ids are left to subclasses.
		case R.id.iv_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 等待Dialog，所有调用共用一个
	 */
	protected void showProgressDialog(Context context) {
		// Created lazily with the first context passed and reused by later calls until it is
		// released.
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createDialog(context);

		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			// The dialog is released only when it was showing; otherwise the same instance is kept
			// for the next show.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
}
