/*
 * Feedback form that posts the user's text to the FeedBack web service. A tap on the send button
 * trims the input and rejects it if empty; otherwise httpFeedBack sends the stored user_id and the
 * text under key 0. On status "0", ok thanks the user and closes the screen. Status "1" shows the
 * server message, and any other status is only logged.
 */
package com.bm.googdoo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 反馈意见
 */
public class UserSetFeedbackActivity extends BaseActivity {

	private TextView et_feed_back;
	private Button bt_feed_back;
	/**
	 * Trimmed text captured on click and read later by httpFeedBack.
	 */
	private String fbContent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_settings_feed_back);
		initView();
	}

	private void initView() {
		et_feed_back = (TextView) findViewById(R.id.et_feed_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("反馈意见");
		bt_feed_back = (Button) findViewById(R.id.bt_feed_back);
		// Passing this compiles only because BaseActivity implements View.OnClickListener, since
		// this class does not declare it.
		bt_feed_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_feed_back:
			fbContent = et_feed_back.getText().toString().trim();
			// The text is trimmed first, so input of only spaces such as "   " becomes "" and is
			// rejected here.
			if ("".equals(fbContent)) {
				Toast.makeText(UserSetFeedbackActivity.this, "请您输入您的宝贵意见", Toast.LENGTH_SHORT).show();
			} else {
				httpFeedBack();
			}
			break;

		default:
			break;
		}
	}

	private void httpFeedBack() {
		// The progress dialog opened here is closed by either ok or err.
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// The user id comes from stored preferences and falls back to "" when none is saved.
		params.put("userId", (String)SpUtils.get(getApplicationContext(), "user_id", ""));
		params.put("content",fbContent);
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/FeedBackWebService.asmx", "FeedBack", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		switch (entry.getKey()) {
		case 0:
			String content = entry.getContentAsString();
			try {
				JSONObject jo = new JSONObject(content);
				String status = jo.optString("status");
				String msg = jo.optString("msg");
				// On success the activity finishes, so the user returns to the previous screen.
				if (status != null && "0".equals(status)) {
					ToastUtil.showToast(this, "示例网感谢您的来信！");
					finish();
				} else if ("1".equals(status)) {
					Ioc.getIoc().getLogger().d(msg);
					ToastUtil.showToast(this, msg);
				} else {
					Ioc.getIoc().getLogger().d("未知返回状态！");
				}

			} catch (JSONException e) {
			}
			break;
		}

	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Closes the progress dialog so the form stays usable after a network failure.
		dismissProgressDialog();
		ToastUtil.showToast(this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}
}
