// Stand-in for Baidu LocSDK's LocationClient, a device: start() posts one result (no fix on this machine) to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private static final int NO_FIX = 0;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Posts one result and ignores the option's scan span; Baidu's LocationClient keeps reporting
	 * at that interval until stop().
	 */
	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
				BDLocation location = new BDLocation(time, NO_FIX);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
