/*
 * Change-password form. initView caches the stored phone and password. A tap validates the three
 * inputs in a fixed order and stops at the first failure with a toast. When every check passes,
 * changePwd sends the user id with the new and old passwords to UpdatePassword under key 0. On
 * status "0", ok saves the new password in preferences and closes the screen; any other status
 * shows the server's msg.
 */
package com.bm.googdoo.activity;

import android.os.Bundle;
import android.util.Log;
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
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 修改密码
 */
public class UserSetPwdModyActivity extends BaseActivity {

	private TextView et_settings_old_pwd;
	private TextView et_settings_new_pwd_one;
	private TextView et_settings_new_pwd_two;
	private Button bt_modify_pwd;
	/**
	 * The trimmed inputs are captured on click. changePwd reads oldPwd and newPwdOne, and ok reads
	 * newPwdOne again to store it.
	 */
	private String oldPwd;
	private String newPwdOne;
	private String newPwdSecond;
	/**
	 * Locally stored password, loaded once in initView and used to check the old-password field
	 * before any request is made.
	 */
	private String password;
	private String phone;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_settings_modify_pwd);
		initView();
	}

	private void initView() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		et_settings_old_pwd = (TextView) findViewById(R.id.et_settings_old_pwd);
		et_settings_new_pwd_one = (TextView) findViewById(R.id.et_settings_new_pwd_one);
		et_settings_new_pwd_two = (TextView) findViewById(R.id.et_settings_new_pwd_two);
		bt_modify_pwd = (Button) findViewById(R.id.bt_modify_pwd);
		tv_top_title.setText("修改密码");
		bt_modify_pwd.setOnClickListener(this);
		phone = (String) SpUtils.get(getApplicationContext(), "phone", "");
		password = (String) SpUtils.get(getApplicationContext(), "password", "");  //初始登录密码
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_modify_pwd:
			oldPwd = et_settings_old_pwd.getText().toString().trim();
			newPwdOne = et_settings_new_pwd_one.getText().toString().trim();
			newPwdSecond = et_settings_new_pwd_two.getText().toString().trim();
			// Each branch shows one toast and ends the chain, so only the first failing check is
			// reported.
			if ("".equals(oldPwd)) {
				Toast.makeText(this, "请输入您的初始密码", 500).show();
			} else if(!oldPwd.equals(password)){
				Toast.makeText(this, "您输入的初始密码不正确", 500).show();
			} else if ("".equals(newPwdOne)) {
				Toast.makeText(this, "请输入新密码", 500).show();
			} else if(!newPwdOne.matches("^[a-zA-Z0-9]{6,16}+$")){
				Toast.makeText(this, "请输入6-16位数的密码", 500).show();
			} else if (!newPwdOne.equals(newPwdSecond)) {
				Toast.makeText(this, "请检测新密码输入是否一致", 500).show();
			} else {
				changePwd();
			}
			break;
		default:
			break;
		}
	}

	private void changePwd() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The user id comes from preferences and falls back to "" when none is stored.
		params.put("id", (String) SpUtils.get(getApplicationContext(), "user_id", ""));
		params.put("pwd", newPwdOne);
		params.put("oldpwd", oldPwd);
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/UserInfoWebService.asmx", "UpdatePassword", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {

		Log.e("【每次联网】ok---", entry.toString());
		String jsonString = entry.getContentAsString();

		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);

				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "msg");
				// Only status "0" counts as success; every other status simply shows the server's
				// msg.
				if ("0".equals(status)) {
					// Saves the new password so the next visit's old-password check compares
					// against it.
					SpUtils.put(getApplicationContext(), "password", newPwdOne);
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e1) {
			}

			break;

		default:
			break;
		}

	}

	/**
	 * A network failure leaves the form open with its inputs, so the user can retry.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		ToastUtil.showToast(this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}
}
