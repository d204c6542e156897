/*
 * Registration step one: checks the phone number, asks the SMS web service to send a verification
 * code, and then hands the phone number and the typed code to RegisterNextActivity. onClick routes
 * the clicks. Both the code button and the next button read the inputs through
 * isValidationFormPhone, which stores them in the phone and code fields. getCount sends the
 * request with key 0. ok matches that key, keeps the code that the service returns, locks the
 * phone field and starts a 60-second countdown on the button. isValidationForm later compares the
 * typed code with that returned code.
 */
package com.bm.googdoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

/**
 * <p>
 * 注册
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView register_next, tv_register_protocol;
	private CheckBox cb_agree;
	private EditText et_register_phone, et_code_num;
	/**
	 * phone and code hold the trimmed input from the last validation. return_code holds the code
	 * sent back by the SMS service and stays null until a send succeeds.
	 */
	private String phone, code, phonelast, return_code;
	private Button btn_test_getcode;// 短信验证码测试
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		register_next = (TextView) this.findViewById(R.id.tv_register_next);
		register_next.setOnClickListener(this);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_register_protocol = (TextView) this.findViewById(R.id.tv_register_protocol);
		tv_register_protocol.setOnClickListener(this);
		et_register_phone = (EditText) this.findViewById(R.id.et_register_phone);
		btn_test_getcode = (Button) this.findViewById(R.id.btn_test_getcode);
		btn_test_getcode.setOnClickListener(this);
		et_code_num = (EditText) this.findViewById(R.id.et_code_num);
		cb_agree = (CheckBox) this.findViewById(R.id.cb_agree);
	}

	/**
	 * 表单验证
	 */
	private boolean isValidationForm() {
		// The checks run in order and only the first failure shows a toast. If no code has been
		// sent yet, return_code is null, so any typed code fails with "验证码不正确".
		boolean IsValidation = false;
		if (isValidationFormPhone()) {
			if (TextUtils.isEmpty(code)) {
				ToastUtil.showToast(RegisterActivity.this, "验证码不能为空");
			} else if (!code.equals(return_code)) {
				ToastUtil.showToast(RegisterActivity.this, "验证码不正确");
			} else if (!cb_agree.isChecked()) {
				ToastUtil.showToast(RegisterActivity.this, "请选择注册协议");
			} else {
				IsValidation = true;
			}
		}
		return IsValidation;
	}
	
	/**
	 * 验证手机号
	 */
	private boolean isValidationFormPhone(){
		boolean IsValidation1 = false;
		// Both fields are re-read on every call, so whatever calls this next (getCount or the
		// next-step Intent) uses the current text.
		phone = et_register_phone.getText().toString().trim();
		code = et_code_num.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(RegisterActivity.this, "手机号不能为空");
		} else if (!Tools.isMobileNO(phone)) {
			ToastUtil.showToast(RegisterActivity.this, "请输入正确的手机号");
		}else{
			IsValidation1 = true;
		}
		
		return IsValidation1;
	}
	
	//获取验证码按钮倒计时
	private void startCount(){
		// The timer runs 60,000 ms with a 1,000 ms tick. The label shows whole seconds left; for
		// example, 45,300 ms shows "45秒后重新获取". The button stays disabled until onFinish enables it
		// again.
		CountDownTimer time=new CountDownTimer(1*60*1000,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				btn_test_getcode.setText(millisUntilFinished/1000+"秒后重新获取");
				btn_test_getcode.setEnabled(false);
			}
			
			@Override
			public void onFinish() {
				btn_test_getcode.setEnabled(true);
				btn_test_getcode.setText("获取验证码");
			}
		};
		time.start();
	};
	

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_test_getcode:
			// Validating first also stores the phone number that getCount puts in the request.
			if (isValidationFormPhone()) {
				getCount();
			}
			break;
			
		case R.id.tv_register_protocol:
			intent = new Intent(this, RegisterProtocolActivity.class);
			startActivity(intent);

			break;
		case R.id.tv_register_next:
			// The phone number and code go to RegisterNextActivity as the extras "phone" and
			// "code". finish() keeps this screen out of the back stack.
			if (isValidationForm()) {
				intent = new Intent();
				intent.putExtra("phone", phone);
				intent.putExtra("code", code);
				intent.setClass(this, RegisterNextActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * 获取验证码
	 */
	private void getCount()
	{
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("phone", phone);
		// Key 0 tags this request so that the response goes to case 0 in ok.
		params.put("type", "1");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/CommonWebService.asmx",
				"SendSms", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity rp) {
		dismissProgressDialog();
		String str = rp.getContentAsString();
		// The key that comes back is the one set on the request's InternetConfig, and each key has
		// its own case.
		switch (rp.getKey()) {
		case 0:
			try {
				JSONObject json = new JSONObject(str);
				Integer status = json.optInt("status");
				// On status 0 the phone field is disabled so the number cannot change after the
				// code is sent. The countdown starts, and the "data" value becomes the code that
				// isValidationForm expects.
				if (status != null && status == 0) {
					et_register_phone.setEnabled(false);
					startCount();
					return_code=json.optString("data");
				}else{
					// Any other status shows the service's own "msg" text.
					String msg = json.optString("msg");
					ToastUtil.showToast(RegisterActivity.this, msg, Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				JSONObject json = new JSONObject(str);
				Integer status = json.optInt("status");
				if (status != null && status == 0) {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						finish();
					}

				} else {
					String msg = json.optString("msg");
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
