/*
 * Extends the chat SDK helper with one lazily created UserProfileManager built on the helper's
 * application context.
 */
package com.bm.googdoo;

import com.bm.googdoo.applib.controller.HXSDKHelper;

/**
 * 本应用的环信帮助类
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	private UserProfileManager userProManager;

	/**
	 * Synchronized so concurrent first calls still create only one manager.
	 */
	public synchronized UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager(appContext);
		}
		return userProManager;
	}
}
