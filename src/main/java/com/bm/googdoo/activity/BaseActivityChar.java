package com.bm.googdoo.activity;

import android.app.Activity;

/**
 * 无标题栏页面（欢迎页）的基类
 */
public class BaseActivityChar extends Activity {
}
