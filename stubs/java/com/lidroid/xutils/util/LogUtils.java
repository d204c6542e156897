// Stand-in for xUtils' LogUtils: error lines go to android.util.Log, tagged with the caller's class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void e(String msg) {
		String caller = new Throwable().getStackTrace()[1].getClassName();
		// The xUtils tag also names method and line.
		Log.e(caller.substring(caller.lastIndexOf('.') + 1), String.valueOf(msg));
	}
}
