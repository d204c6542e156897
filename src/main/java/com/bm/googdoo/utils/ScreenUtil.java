/*
 * Lazily created singleton that reports the display's width or height in pixels, read from the
 * context's current DisplayMetrics.
 */
package com.bm.googdoo.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {
	private static ScreenUtil instance;

	public static ScreenUtil getInstants() {
		if (instance == null) {
			instance = new ScreenUtil();
		}
		return instance;
	}

	/**
	 * @param width true取屏幕宽，false取屏幕高（像素）
	 */
	public int getScreenWidthOrHeight(Context context, boolean width) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Raw pixels, not dp; dividing by dm.density gives dp, e.g. 1080 px at density 3.0 is 360
		// dp.
		return width ? dm.widthPixels : dm.heightPixels;
	}
}
