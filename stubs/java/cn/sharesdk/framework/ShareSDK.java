// Stand-in for ShareSDK's entry point. Nothing to set up: OnekeyShare hands shares to Android's own chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
