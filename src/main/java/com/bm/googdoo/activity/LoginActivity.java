/*
 * Phone-and-password login. The form is checked locally and then sent to the user web service's
 * Login method with request key 0. On success, the returned user id, nickname and avatar are saved
 * through SpUtils, along with the entered phone and password. A separate chat-service login then
 * starts, App.isNew is set, and the screen returns according to the "tag" extra. ok and err are
 * found by their annotations, and both close the progress dialog that login() opened.
 */
package com.bm.googdoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;
import com.bm.googdoo.utils.Tools;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	private EditText et_login_phone, et_login_password;
	private Button btn_login;
	private TextView tv_forget_pwd;
	private String phone, password;
	/**
	 * Caller code from the "tag" extra, 200 when absent; goBack uses it to choose where to go.
	 */
	private int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		tag = getIntent().getIntExtra("tag", 200);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("登录");
		tv_right_btn = (TextView) findViewById(R.id.tv_right_btn);
		tv_right_btn.setVisibility(View.VISIBLE);
		tv_right_btn.setText("注册");
		tv_right_btn.setOnClickListener(this);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super closes the screen for the back button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			if (isValidationForm()) {
				login();
			}
			break;
		case R.id.tv_right_btn:
			// 注册完成后会重新打开登录页
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			break;
		case R.id.tv_forget_pwd:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 表单验证
	 */
	private boolean isValidationForm() {
		// Stored in fields so that login() and ok() use exactly the values that passed validation.
		phone = et_login_phone.getText().toString().trim();
		password = et_login_password.getText().toString().trim();
		// Checks run in order and only the first failure is shown.
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this, "手机号不能为空");
		} else if (!Tools.isMobileNO(phone)) {
			ToastUtil.showToast(this, "请输入正确的手机号");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.showToast(this, "密码不能为空");
		} else {
			return true;
		}
		return false;
	}

	private void login() {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		InternetConfig config = new InternetConfig();
		// Key 0 is what ok() matches to handle this response.
		config.setKey(0);
		// The response arrives asynchronously through the annotated ok or err method of this
		// activity.
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/UserInfoWebService.asmx", "Login", params, config, this);
	}

	/**
	 * 环信登录，失败不影响商城登录
	 */
	private void loginHuanxin() {
		// The phone number is the chat account name; the result only affects App's user name,
		// never this screen's flow.
		EMChatManager.getInstance().login(phone, "HUANXIN_PASSWORD_PLACEHOLDER", new EMCallBack() {
			@Override
			public void onSuccess() {
				// This callback can run after goBack has already finished the screen, so it
				// touches only App.
				App.getInstance().setUserName(phone);
			}

			@Override
			public void onError(int code, String message) {
				Ioc.getIoc().getLogger().d("环信登录失败：" + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 按来源返回
	 */
	private void goBack() {
		// Tags 5 and 6 only close this screen. Other tags open MainActivity: tag 3 passes
		// activityId 3, tag 0 passes activityId 2, and the default 200 passes none.
		if (tag != 5 && tag != 6) {
			Intent intent = new Intent(this, MainActivity.class);
			if (tag == 3) {
				intent.putExtra("activityId", 3);
			} else if (tag == 0) {
				intent.putExtra("activityId", 2);
			}
			startActivity(intent);
		}
		finish();
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		// Only key 0, the login request, is handled.
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jo = new JSONObject(entry.getContentAsString());
				String status = JSONTool.getString(jo, "status");
				String msg = JSONTool.getString(jo, "msg");
				JSONArray data = JSONTool.getJsonArray(jo, "data");
				// Status "0" with at least one record means success, and the first record is taken
				// as the user.
				if ("0".equals(status) && data.length() > 0) {
					JSONObject user = data.optJSONObject(0);
					SpUtils.put(this, "user_id", JSONTool.getString(user, "ID"));
					SpUtils.put(this, "phone", phone);
					SpUtils.put(this, "password", password);
					SpUtils.put(this, "nickname", JSONTool.getString(user, "UserName"));
					SpUtils.put(this, "avatar", JSONTool.getString(user, "HeadPic"));
					// The chat login starts before goBack finishes this screen and isn't waited
					// for.
					loginHuanxin();
					App.isNew = true;
					ToastUtil.showToast(this, msg);
					goBack();
				} else {
					// On failure the server's message is shown and the form stays open.
					ToastUtil.showToast(this, msg);
				}
			} catch (JSONException e) {
			}
			break;
		default:
			break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Network failures also close the dialog, so it doesn't stay on screen.
		dismissProgressDialog();
		ToastUtil.showToast(this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}
}
