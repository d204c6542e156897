/*
 * Keeps the current chat user's nickname and avatar in memory, loading both from the local store
 * through SpUtils on first use and writing nickname changes back. All methods are synchronized on
 * the instance, so a load can't interleave with an update or a read.
 */
package com.bm.googdoo;

import android.content.Context;
import android.text.TextUtils;

import com.bm.googdoo.utils.SpUtils;
import com.easemob.chat.EMChatManager;

/**
 * 当前聊天用户的昵称和头像（保存在本地）
 */
public class UserProfileManager {
	private Context appContext;
	private String currentUserNick;
	private String currentUserAvatar;

	public UserProfileManager(Context context) {
		appContext = context;
	}

	/** 读取当前用户的昵称和头像 */
	public synchronized void asyncGetCurrentUserInfo() {
		// Missing keys fall back to the empty string, so after one load both fields are non-null
		// and the getters don't load again.
		currentUserNick = (String) SpUtils.get(appContext, "nickname", "");
		currentUserAvatar = (String) SpUtils.get(appContext, "avatar", "");
	}

	/** 修改当前聊天用户的昵称，未登录聊天时失败 */
	public synchronized boolean updateParseNickName(String nickName) {
		// Rejects an empty nickname, and any change while no chat user is logged in; in both cases
		// nothing is stored.
		if (TextUtils.isEmpty(nickName) || EMChatManager.getInstance().getCurrentUser() == null) {
			return false;
		}
		SpUtils.put(appContext, "nickname", nickName);
		currentUserNick = nickName;
		return true;
	}

	public synchronized String getCurrentUserNick() {
		// null means not loaded yet; the first getter call loads both fields at once.
		if (currentUserNick == null) {
			asyncGetCurrentUserInfo();
		}
		return currentUserNick;
	}

	public synchronized String getCurrentUserAvatar() {
		if (currentUserAvatar == null) {
			asyncGetCurrentUserInfo();
		}
		return currentUserAvatar;
	}
}
