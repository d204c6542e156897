/*
 * Shows the page named by the "url" extra under a fixed title, with JavaScript enabled and links
 * opened in this same view.
 */
package com.bm.googdoo.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bm.googdoo.R;

/**
 * 网页
 */
public class WeBViewActivity extends BaseActivity {
	private WebView wv_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("详情");
		wv_web = (WebView) findViewById(R.id.wv_web);
		wv_web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to a
		// browser.
		wv_web.setWebViewClient(new WebViewClient());
		wv_web.loadUrl(getIntent().getStringExtra("url"));
	}
}
