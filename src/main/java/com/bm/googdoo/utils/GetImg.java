/*
 * Starts the system camera or gallery picker for an activity and turns a gallery result into a
 * readable file path. goToCamera records its target in file_save before launching, so the caller's
 * onActivityResult for request 1 finds the photo through that field. Request 3 results go through
 * getGalleryPath, which copies the picked content into the app cache and returns that copy's path.
 */
package com.bm.googdoo.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照（requestCode 1）和相册选图（requestCode 3）
 */
public class GetImg {
	private Activity activity;
	/** 拍照保存的文件 */
	public File file_save;

	public GetImg(Activity activity) {
		this.activity = activity;
	}

	public void goToCamera() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// A fresh millisecond-stamped name per call means each shot gets its own file and earlier
		// photos are not overwritten; file_save is replaced on every call, so only the latest shot
		// is remembered.
		file_save = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_save));
		activity.startActivityForResult(intent, 1);
	}

	public void goToGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * 相册返回的图片复制到缓存目录后的路径，相册里的原图不被改动
	 */
	public String getGalleryPath(Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		ContentResolver resolver = activity.getContentResolver();
		// The copy is needed because a picked Uri is often a content Uri with no file path behind
		// it; every call writes a new cache file.
		File file = new File(activity.getCacheDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = resolver.openInputStream(uri);
			if (in == null) {
				return null;
			}
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			// Any read or write failure yields null, the same result as a missing or empty pick.
			return null;
		}
		return file.getAbsolutePath();
	}
}
