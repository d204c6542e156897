// Stand-in for LoonAndroid's Ioc: the library's entry point, giving the app its logger once init has run.
package com.android.pc.ioc.app;

import android.app.Application;

import com.android.pc.util.Logger;

public class Ioc {
	private static final Ioc ioc = new Ioc();
	private Logger logger;

	public static Ioc getIoc() {
		return ioc;
	}

	public void init(Application application) {
		logger = new Logger(application.getPackageName());
	}

	public Logger getLogger() {
		return logger;
	}
}
