/*
 * Assorted static helpers: reading the app's versionCode, checking phone and e-mail text with
 * regular expressions, and writing a Bitmap as a JPEG into the public Pictures directory.
 */
package com.bm.googdoo.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class Tools {

	/**
	 * 当前版本号（versionCode），取不到时为-1
	 */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * 大陆手机号：11位，1开头，第二位3-9
	 */
	public static boolean isMobileNO(String mobiles) {
		// Must match the whole string: "13912345678" passes, "12345678901" fails on the second
		// digit, and "1380000000" fails with only ten digits; null gives false.
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	public static boolean validateEmail(String email) {
		return email != null
				&& Pattern.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email);
	}

	/**
	 * 图片以JPEG保存到存储卡的图片目录
	 */
	public static void saveBitmap(String fileName, Bitmap bitmap) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// exists is checked first because mkdirs also returns false for a directory that is
		// already there.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("无法创建目录：" + dir);
		}
		// An existing file of the same name is truncated and overwritten.
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			// Quality 100 is the JPEG maximum; the finally block closes the stream even when
			// compress fails or throws.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				throw new IOException("图片保存失败");
			}
			out.flush();
		} finally {
			out.close();
		}
	}
}
