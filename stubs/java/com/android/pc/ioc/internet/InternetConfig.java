// Stand-in for LoonAndroid's InternetConfig: the request key handed back in the reply, and the timeout.
package com.android.pc.ioc.internet;

public class InternetConfig {
	private int key;
	private int timeout = 5000;

	public void setKey(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}
}
