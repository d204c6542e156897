// Stand-in for Baidu LocSDK's BDLocation: one result; this machine has no location source, so it holds no fix (loc type 0, no coordinates, no city).
package com.baidu.location;

public class BDLocation {
	private final String time;
	private final int locType;

	BDLocation(String time, int locType) {
		this.time = time;
		this.locType = locType;
	}

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return 0;
	}

	public double getLongitude() {
		return 0;
	}

	public float getRadius() {
		return 0;
	}

	public String getCity() {
		return null;
	}

	public String getCityCode() {
		return null;
	}
}
