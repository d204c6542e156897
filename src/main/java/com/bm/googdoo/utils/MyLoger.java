/*
 * Passes info-level messages straight through to android.util.Log under the caller's tag.
 */
package com.bm.googdoo.utils;

import android.util.Log;

/**
 * 日志
 */
public class MyLoger {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
