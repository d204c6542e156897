/*
 * Static helpers that show a toast from text or a string resource, using Toast.LENGTH_SHORT unless
 * a duration is passed.
 */
package com.bm.googdoo.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtil {
	private static ToastUtil toastUtil;

	/**
	 * Lazily creates a single instance; the show methods are static and work without it.
	 */
	public static ToastUtil getInterface() {
		if (toastUtil == null) {
			toastUtil = new ToastUtil();
		}
		return toastUtil;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text, int duration) {
		// duration is passed straight to Toast, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
