// Stand-in for Baidu LocSDK's LocationClientOption: the settings of a location request.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean openGps;
	String coorType;
	String addrType;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
