// Stand-in for UnionPay's UPPayAssistEx: billing is not rebuilt; a payment answers unpaid ("cancel") unless a test's own call says otherwise.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	private static final int REQUEST_CODE = 10;
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static String nextResult;

	/** For tests only: the answer of the next payment ("success", "fail" or "cancel"); it applies once. */
	public static void setPayResultForTest(String result) {
		nextResult = result;
	}

	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		if (!(context instanceof Activity)) {
			return PLUGIN_NOT_INSTALLED;
		}
		final Activity activity = (Activity) context;
		final String result = nextResult != null ? nextResult : "cancel";
		nextResult = null;
		// No UnionPay activity is started, and spId, sysProvider, tn and mode are ignored.
		// onActivityResult is called directly by reflection, not delivered by the system.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("pay_result", result);
				deliver(activity, data);
			}
		});
		return 0;
	}

	private static void deliver(Activity activity, Intent data) {
		for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				m.setAccessible(true);
				m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				return;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
