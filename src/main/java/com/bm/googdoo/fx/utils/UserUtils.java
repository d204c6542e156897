/*
 * Fills views with the current chat user's nickname and avatar. Both are read from the profile
 * manager of the helper that App.onCreate registers.
 */
package com.bm.googdoo.fx.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.googdoo.DemoHXSDKHelper;
import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.applib.controller.HXSDKHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示当前聊天用户的昵称和头像
 */
public class UserUtils {

	public static void setCurrentUserNick(TextView textView) {
		// The cast requires the registered helper to be a DemoHXSDKHelper. The nickname is read
		// even when textView is null.
		String nick = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().getCurrentUserNick();
		if (textView != null) {
			textView.setText(nick);
		}
	}

	public static void setCurrentUserAvatar(Context context, ImageView imageView) {
		String avatar = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().getCurrentUserAvatar();
		// A null or empty avatar shows the default drawable directly; otherwise the image loads
		// with the circular display options.
		if (TextUtils.isEmpty(avatar)) {
			imageView.setImageResource(R.drawable.default_avatar);
		} else {
			ImageLoader.getInstance().displayImage(avatar, imageView, App.app.getOptionsCircle());
		}
	}
}
