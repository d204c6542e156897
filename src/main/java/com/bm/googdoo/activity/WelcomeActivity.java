/*
 * Splash screen. It fades its root layout from 30% to full opacity over 1.5 seconds and, after 1
 * second, runs EnterTask on a main-thread handler. EnterTask opens the guide on first run, or the
 * main screen once the has_finish_guide flag is set, then finishes the splash. onDestroy drops the
 * pending task so leaving early opens nothing.
 */
package com.bm.googdoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.bm.googdoo.R;
import com.bm.googdoo.utils.SpUtils;

/**
 * 欢迎Activity
 */
public class WelcomeActivity extends BaseActivityChar {
    private LinearLayout ll_Welcome;
    private final static String TAG = "WelcomeActivity";
    private final static int sleepTime = 2000;
    private Handler mHandler = new Handler();// 主线程Handler

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);
        ll_Welcome = (LinearLayout) findViewById(R.id.ll_Welcome);
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(1500);
        ll_Welcome.startAnimation(animation);
        // The 1000 ms delay is shorter than the 1500 ms fade, so the next screen opens before the
        // fade ends.
        mHandler.postDelayed(new EnterTask(), 1000);
    }

    @Override
    protected void onDestroy() {
        // Left before the task ran (back key): it must not open the next screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 跳转任务
    private class EnterTask implements Runnable {
        @Override
        public void run() {
            // 是否显示过向导页面
            boolean has_finish_guide = SpUtils.getBoolean(getApplicationContext(),
                    "has_finish_guide", false);
            // The flag defaults to false, so a first install with no stored value goes to
            // GuideActivity.
            Intent intent = new Intent();
            // 没有显示 > 显示向导页面
            if (!has_finish_guide)
                intent.setClass(getApplicationContext(), GuideActivity.class);
                // 显示过 > 进入主页
            else
                intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            // Finishing the splash keeps back from the next screen from returning here.
            WelcomeActivity.this.finish();
            return;
        }
    }
}
