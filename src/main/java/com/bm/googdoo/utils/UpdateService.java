/*
 * Started service that downloads an APK named by the apk_url extra on a background thread, then on
 * the main thread opens the package installer on it or shows a failure toast. Each start gets its
 * own thread and stops itself with its own startId, so overlapping requests do not end the service
 * early. The file goes to the app's external files directory, or to the cache directory when that
 * is unavailable, named after the URL's last path segment.
 */
package com.bm.googdoo.utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载安装包，完成后打开安装界面
 */
public class UpdateService extends Service {
	/**
	 * Built when the service is constructed on the main thread, so runnables posted to it may
	 * touch the UI.
	 */
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = getApkUrl(intent);
		File dir = getExternalFilesDir(null);
		final File file = new File(dir != null ? dir : getCacheDir(), getApkName(intent));
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(url, file);
				// Switches back to the main thread before starting the installer activity or
				// showing the toast.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							// NEW_TASK is required when starting an activity from a Service
							// context.
							install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
						} else {
							Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
						}
						// stopSelf(startId) stops the service only if no later start request has
						// arrived since this one.
						stopSelf(startId);
					}
				});
			}
		}).start();
		// If the process is killed, the download is not restarted and no null intent is
		// redelivered.
		return START_NOT_STICKY;
	}

	protected String getApkUrl(Intent intent) {
		return intent.getStringExtra("apk_url");
	}

	protected String getApkName(Intent intent) {
		String name = Uri.parse(getApkUrl(intent)).getLastPathSegment();
		// A URL whose path is empty gives no last segment, hence the fallback name.
		return name != null ? name : "update.apk";
	}

	private boolean download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 fails without creating the file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
