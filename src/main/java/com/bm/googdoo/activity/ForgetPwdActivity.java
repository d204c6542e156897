/*
 * Runs the first step of a password reset by SMS code. The phone field is checked for being
 * non-empty and passing Tools.isMobileNO; the code button then starts a 60-second countdown and
 * sends SendSms. A successful response stores the code returned by the server and locks the phone
 * field. The next button compares the typed code with that stored code on the device and, on a
 * match, passes phone and code to ForgetPwdNextActivity and closes this screen.
 */
package com.bm.googdoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.utils.ToastUtil;
import com.bm.googdoo.utils.Tools;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

	private TextView findpwd_next;
	private ImageView iv_back;
	private EditText register_phone,et_test_getcode;
	/**
	 * return_code stays null until a SendSms response with status 0 arrives, so until then any
	 * typed code is reported as incorrect.
	 */
	private String phone,code,return_code;
	private Button btn_test_getcode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget_password);
		init();
	}

	private void init() {
		findpwd_next=(TextView) findViewById(R.id.tv_findpwd_next);
		findpwd_next.setOnClickListener(this);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		register_phone=(EditText) findViewById(R.id.et_register_phone);
		
		et_test_getcode=(EditText) findViewById(R.id.et_test_getcode);
		btn_test_getcode=(Button) findViewById(R.id.btn_test_getcode);
		btn_test_getcode.setOnClickListener(this);
	}
	/**
	 * Delegates the phone check first, which also re-reads the code field, then requires a
	 * non-empty code equal to return_code.
	 */
	private boolean isValidationForm() {
		boolean isTrue = false;
		phone=register_phone.getText().toString().trim();
		
		if(isValidationFormPhone()){
			//判断验证码
			if (TextUtils.isEmpty(code)) {
				ToastUtil.showToast(this, "验证码不能为空");
			}else{
				if (code.equals(return_code)) {
					isTrue=true;
				}else {
					ToastUtil.showToast(this, "验证码不正确");
				}
			}	
		}
		return isTrue;
	}	
	private boolean isValidationFormPhone() {
		boolean isTrue = false;
		phone = register_phone.getText().toString().trim();
		// The code is read here too, so isValidationForm sees the current field value after
		// calling this.
		code = et_test_getcode.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this, "手机号不能为空");
		} else {
			// 判断手机号是否合法
			if (!Tools.isMobileNO(phone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				isTrue = true;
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
		case R.id.btn_test_getcode:
			if (isValidationFormPhone()) {
				// The countdown starts before the response arrives and is not tied to the
				// request's outcome.
				startCount();
				getCount();
			}		
			break;
		case R.id.tv_findpwd_next:
			if(isValidationForm()){
				Intent intent=new Intent();
				intent.putExtra("phone", phone);
				intent.putExtra("code", code);
				intent.setClass(this, ForgetPwdNextActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 验证码倒计时
	 */
	private void startCount(){
		// Runs for 60000 ms, ticking every 1000 ms; the label shows whole seconds left by integer
		// division, e.g. 45800 ms shows 45. The button stays disabled until onFinish restores it.
		CountDownTimer timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btn_test_getcode.setText(millisUntilFinished / 1000 + "秒后重新获取");
				btn_test_getcode.setEnabled(false);
			}
			
			@Override
			public void onFinish() {
				btn_test_getcode.setEnabled(true);
				btn_test_getcode.setText("获取验证码");
			}
		};
		
		timer.start();
	}	
	/**
	 * 获取验证码
	 */
	private void getCount(){
		LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
		params.put("phone", phone);
		params.put("type", "2");
		InternetConfig config=new InternetConfig();
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/CommonWebService.asmx",
				"SendSms", params, config, this);
	}
	@InjectHttpOk
	private void ok(ResponseEntity entity) {
		dismissProgressDialog();
		String jsonString = entity.getContentAsString();
		switch (entity.getKey()) {
		case 0:
			JSONObject jsonObject;
			try {				
				jsonObject = new JSONObject(jsonString);
				// optInt yields 0 for a missing or non-numeric status, which the check below
				// handles the same as an explicit 0.
				Integer status=jsonObject.optInt("status");
				if (status!=null) {
					if (status==0) {
						return_code=jsonObject.optString("data");
						// Locking the field keeps the phone passed to the next step the same as
						// the one the code was sent to.
						register_phone.setEnabled(false);
					}
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			break;

		default:
			break;
		}
	}

}
