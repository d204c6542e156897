/*
 * Supplies the download URL and the saved file name for the inherited download-and-install
 * service, both read from the starting intent's extras.
 */
package com.bm.gongdoo.updateapp;

import android.content.Intent;

/**
 * 下载安装指定应用（如银联支付控件）
 */
public class UpdateService extends com.bm.googdoo.utils.UpdateService {

	@Override
	protected String getApkUrl(Intent intent) {
		return intent.getStringExtra("Key_Down_Url");
	}

	@Override
	protected String getApkName(Intent intent) {
		// Appends the .apk extension to the app name extra, e.g. "com.unionpay.uppay" becomes
		// "com.unionpay.uppay.apk".
		return intent.getStringExtra("Key_App_Name") + ".apk";
	}
}
