// Stand-in for LoonAndroid's FastHttpHander: a web service POST on a worker thread, the reply handed to the target's @InjectHttpOk/@InjectHttpErr method on the main thread.
package com.android.pc.ioc.internet;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class FastHttpHander {

	public static void ajaxWebServer(final String url, final String method, final HashMap<String, String> params,
			final InternetConfig config, final Object target) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error = null;
				try {
					body = post(url + "/" + method, params, config.getTimeout());
				} catch (Exception e) {
					error = e.toString();
				}
				if (error == null && (body == null || body.isEmpty())) {
					error = "empty reply";
				}
				final boolean ok = error == null;
				final ResponseEntity entity = new ResponseEntity(config.getKey(), body, error);
				main.post(new Runnable() {
					@Override
					public void run() {
						deliver(target, ok ? InjectHttpOk.class : InjectHttpErr.class, entity);
					}
				});
			}
		}).start();
	}

	private static String post(String address, HashMap<String, String> params, int timeout) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				throw new IllegalArgumentException("parameter " + e.getKey() + " is null");
			}
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		byte[] data = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void deliver(Object target, Class<? extends Annotation> kind, ResponseEntity entity) {
		if (target instanceof Activity && ((Activity) target).isFinishing()) {
			return;
		}
		if (target instanceof android.support.v4.app.Fragment) {
			android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) target;
			if (!f.isAdded() || f.isRemoving() || f.getActivity() == null) {
				return;
			}
		}
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(kind)) {
					m.setAccessible(true);
					try {
						m.invoke(target, entity);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof Error) {
							throw (Error) cause;
						}
						throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
					return;
				}
			}
		}
	}
}
