/*
 * Shows a short toast by delegating to ToastUtil.showToast, so both names give the same result.
 */
package com.bm.googdoo.utils;

import android.content.Context;

/**
 * 同ToastUtil.showToast
 */
public class MyToastUtils {

	public static void show(Context context, String text) {
		ToastUtil.showToast(context, text);
	}
}
