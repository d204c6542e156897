/*
 * Holds the most recently constructed chat helper as a process-wide instance and records the
 * application context on the first init. logout delegates to EMChatManager.
 */
package com.bm.googdoo.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信SDK帮助类（单例，由App创建子类DemoHXSDKHelper）
 */
public abstract class HXSDKHelper {
	private static HXSDKHelper me = null;
	protected Context appContext = null;
	private boolean sdkInited = false;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public synchronized boolean onInit(Context context) {
		// Later calls return at once, so the first context wins; the result is always true.
		if (sdkInited) {
			return true;
		}
		appContext = context.getApplicationContext();
		sdkInited = true;
		return true;
	}

	/**
	 * 退出环信登录，回调可能不在UI线程
	 * 
	 * @param unbindDeviceToken 是否解绑推送（未使用推送）
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}
}
