/*
 * Tracks open activities in a static stack, so the most recently added one can be finished, or all
 * of them on exit.
 */
package com.bm.googdoo.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {
	/**
	 * Static, so every caller shares one stack.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束当前Activity（最后加入的） */
	public void finishActivity() {
		if (activityStack.isEmpty()) {
			return;
		}
		Activity activity = activityStack.pop();
		// Skips activities that are already finishing, so finish is not called twice; the popped
		// entry is dropped either way.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/** 退出应用：结束所有Activity */
	public void appExit() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
