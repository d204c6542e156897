package com.bm.googdoo.fx;

import android.app.Activity;

/**
 * 环信相关页面的基类
 */
public class fxBaseActivity extends Activity {
}
