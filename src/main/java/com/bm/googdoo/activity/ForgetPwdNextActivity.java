/*
 * Completes the password reset: it takes phone and code from the launching Intent and validates
 * the two password fields. Both must be non-empty, 6 to 16 characters after trimming, and equal.
 * It then sends ForgetPassword with the phone and new password under key 0. A status of "0" shows
 * the server message and closes the screen; any other status only shows the message.
 */
package com.bm.googdoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.ToastUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdNextActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private TextView tv_pwdresetok;
	private EditText et_enter_password,et_affirm_password;
	private String new_pwd,affirm_pwd;
	ProgressDialog proDialog;
	private String phone, code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget_password_next);
		
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_pwdresetok=(TextView) findViewById(R.id.tv_pwdresetok);
		tv_pwdresetok.setOnClickListener(this);
		et_enter_password=(EditText) findViewById(R.id.et_enter_password);
		et_affirm_password=(EditText) findViewById(R.id.et_affirm_password);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The launching Intent must carry extras, since getExtras returns null otherwise and these
		// reads would throw.
		phone=bundle.getString("phone");
		code=bundle.getString("code");
	}
	
	/**
	 * Checks run in order and the first failure shows its toast and stops: e.g. a 5-character
	 * password fails the length check, 16 passes, 17 fails. A mismatch also clears the confirm
	 * field.
	 */
	private boolean isValidationFormm() {
		boolean isTrue = false;
		new_pwd=et_enter_password.getText().toString().trim();
		affirm_pwd=et_affirm_password.getText().toString().trim();
		if (TextUtils.isEmpty(new_pwd)) {
			ToastUtil.showToast(this, "新密码不能为空");
		} else if (TextUtils.isEmpty(affirm_pwd)) {
			ToastUtil.showToast(this, "确认密码不能为空");
		} else {
			if (new_pwd.length() < 6 || new_pwd.length() > 16) {
				ToastUtil.showToast(this, "新密码不符合规范，请输入6-16个字符");
			} else {
				if (affirm_pwd.length() < 6 || affirm_pwd.length() > 16) {
					ToastUtil.showToast(this, "确认密码不符合规范，请输入6-16个字符");
				} else {
					if (new_pwd.equals(affirm_pwd)) {
						isTrue = true;
					} else {
						ToastUtil.showToast(this, "两次密码不一致，请核对后再输入", Toast.LENGTH_SHORT);
						et_affirm_password.setText("");
					}
				}
			}
		}
		return isTrue;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_pwdresetok:
			//重置密码OK
			if (isValidationFormm()) {
				// Runs only after validation, so new_pwd holds the trimmed, length-checked value
				// read there.
				getForgetPwd();
			}
			
			break;

		default:
			break;
		}
		
	}
	/**
	 * 修改密码
	 */
	private void getForgetPwd(){
		LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
		params.put("phone", phone);
		// The trimmed value is sent, so leading or trailing spaces typed by the user are not part
		// of the new password.
		params.put("newPwd", new_pwd);
		InternetConfig config=new InternetConfig();
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/UserInfoWebService.asmx",
				"ForgetPassword", params, config, this);
	}
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// 关闭那个圈圈
		if (proDialog != null) {
			proDialog.dismiss();
		}
		Log.e("ok---", entry.toString());
		String jsonString = entry.getContentAsString();
		JSONObject jsonObj;
		switch (entry.getKey()) {
		case 0:
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				// On success this screen finishes; the previous step already finished itself, so
				// the user lands on whatever screen launched the reset.
				if ("0".equals(status)) {
					JSONTool.getJsonArray(jsonObj, "data");
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;

		default:
			break;
		}
	}
}
