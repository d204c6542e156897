// Stand-in for LoonAndroid's Logger: debug lines go to android.util.Log.
package com.android.pc.util;

import android.util.Log;

public class Logger {
	private final String tag;

	public Logger(String tag) {
		this.tag = tag;
	}

	public void d(String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
