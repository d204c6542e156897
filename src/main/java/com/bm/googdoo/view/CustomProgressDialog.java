/*
 * Builds a centered loading dialog from the CustomProgressDialog style and the
 * custom_progress_dialog layout; touches outside it do not dismiss it, while the back key still
 * cancels it by Dialog's default.
 */
package com.bm.googdoo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.bm.googdoo.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
