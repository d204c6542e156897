/*
 * Collects a store-opening application: validates the store name, phone and description, then
 * sends them with the saved user id to a web service through FastHttpHander. The reply comes back
 * through the @InjectHttpOk or @InjectHttpErr method. A progress dialog is shown before sending
 * and dismissed in both callbacks.
 */
package com.bm.googdoo.activity;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.bm.googdoo.utils.Tools;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOpenStoreActivity extends BaseActivity {

	private TextView tv_open_store_name;
	private TextView tv_phone;
	private TextView tv_content;
	private Button bt_open_store;
	private String phone;
	private String storeName;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_open_store);
		initView();
	}

	/**
	 * 初始化顶部控件
	 */
	private void initView() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("我要开店");

		tv_open_store_name = (TextView) findViewById(R.id.tv_open_store_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_content = (TextView) findViewById(R.id.tv_content);

		bt_open_store = (Button) findViewById(R.id.bt_open_store);
		// Clicks go to the onClick override below, which first hands them to BaseActivity.
		bt_open_store.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_open_store://开店按钮
			phone = tv_phone.getText().toString().trim();//拿到手机号码
			storeName = tv_open_store_name.getText().toString().trim();//拿到店铺名称
			content = tv_content.getText().toString().trim();// 店铺描述

			// Checks run in order and the first failure shows one message and returns; because of
			// trim, whitespace-only input counts as empty.
			if ("".equals(storeName)) {
				Toast.makeText(this, "请输入贵店铺名称", Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(this, "请输入手机号");
				return;
			} else if (!Tools.isMobileNO(phone)) {
				ToastUtil.showToast(this, "手机号有误，请重新输入");
				return;
			} else if ("".equals(content)) {
				Toast.makeText(this, "请输入店铺详细描述", Toast.LENGTH_SHORT).show();
				return;
			}
			httpOpenStore();
			break;
		}
	}

	/**
	 * 发送开店请求
	 */
	private void httpOpenStore() {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();

		// The user id comes from saved preferences, not from the form.
		params.put("userId",
				(String) SpUtils.get(getApplicationContext(), "user_id", ""));
		params.put("phone", phone);
		params.put("storeName", storeName);
		params.put("remark", content);

		// Key 0 comes back as entry.getKey() in ok and selects the branch that handles this reply.
		config.setKey(0);

		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/StoreApplyWebService.asmx", "StoreApply", params,
				config, this);
	}
	
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		// Only key 0 is handled; replies with any other key just close the dialog.
		switch (entry.getKey()) {
		case 0:
			/** 开店申请请求返回 */
			String content = entry.getContentAsString();
			try {
				JSONObject jo = new JSONObject(content);
				String status = jo.optString("status");
				String msg = jo.optString("msg");
				// Status "0" closes the screen, "1" shows the server's msg, and anything else is
				// only logged; optString returns an empty string for a missing key, so that case
				// lands in the log branch.
				if (status != null && "0".equals(status)) {
					ToastUtil.showToast(this, "提交成功！");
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
		// On any request error the dialog is closed and a generic message shown, so the user can
		// press the button again.
		dismissProgressDialog();
		ToastUtil.showToast(UserOpenStoreActivity.this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}


}
