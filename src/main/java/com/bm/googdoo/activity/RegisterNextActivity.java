/*
 * Registration step two: takes the phone number and SMS code from RegisterActivity, checks the
 * password fields, and then creates the account in two stages. First registHuanxin creates a chat
 * account on a background thread, using the phone number as the user name. Only if that succeeds
 * does it save the user name and call register, which posts phone, password, code and a timestamp
 * to the OnRegister web method under key 0. ok then opens LoginActivity when the status is "0" and
 * shows the service message either way.
 */
package com.bm.googdoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.bm.googdoo.app.App;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.ToastUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 注册
 * 
 */
public class RegisterNextActivity extends BaseActivity implements View.OnClickListener {
	private EditText userNameEditText;
	private EditText passwordEditText;
	private EditText confirmPwdEditText;
	private ImageView iv_back;
	/**
	 * username, pwd and confirm_pwd are filled by isValidationFormm. phone and code come from the
	 * launching Intent.
	 */
	private String username, phone, pwd, confirm_pwd, code;
	private TextView tv_pwdresetok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_registe_next);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		userNameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		confirmPwdEditText = (EditText) findViewById(R.id.confirm_password);
		tv_pwdresetok = (TextView) this.findViewById(R.id.tv_pwdresetok);
		tv_pwdresetok.setOnClickListener(this);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// These keys match the extras that RegisterActivity puts before it starts this screen.
		phone = bundle.getString("phone");
		code = bundle.getString("code");
	}

	/**
	 * 表单验证
	 */
	private boolean isValidationFormm() {
		// Both passwords are trimmed and must be 6 to 16 characters and equal. For example,
		// "abc12" has 5 characters and is rejected. Only the first failing check shows a message.
		boolean IsValidation = false;
		username = userNameEditText.getText().toString().trim();		
		pwd = passwordEditText.getText().toString().trim();// 密码
		confirm_pwd = confirmPwdEditText.getText().toString().trim();// 确认密码
		
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
		} else if (pwd.length()<6 || pwd.length()>16) {
			ToastUtil.showToast(this,"新密码不符合规范，请输入6-16个字符", Toast.LENGTH_SHORT);
		}else if(confirm_pwd.length()<6 || confirm_pwd.length()>16){
			ToastUtil.showToast(this,"确认密码不符合规范，请输入6-16个字符", Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(confirm_pwd)) {
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			confirmPwdEditText.requestFocus();
		} else if (!pwd.equals(confirm_pwd)) {
			Toast.makeText(this, "两次密码不一致，请核对后再输入", Toast.LENGTH_SHORT).show();
		}else{
			IsValidation = true;
		}
		return IsValidation;
	}
	
	/**
	 * 环信注册
	 */
	private void registHuanxin(){
		// createAccountOnServer blocks, so it runs on a new thread while a progress dialog shows.
		// Every result is posted back through runOnUiThread because the dialog and the toasts must
		// be touched on the main thread.
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty("HUANXIN_PASSWORD_PLACEHOLDER")) {
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.dl_waiting));
			pd.show();

			new Thread(new Runnable() {
				public void run() {
					try {
						// 调用sdk注册方法
						EMChatManager.getInstance().createAccountOnServer(phone, "HUANXIN_PASSWORD_PLACEHOLDER");
						runOnUiThread(new Runnable() {
							public void run() {
								// The dialog is dismissed only while the activity is not
								// finishing.
								if (!RegisterNextActivity.this.isFinishing())
									pd.dismiss();
								// 保存用户名
								App.getInstance().setUserName(phone);
								// Server registration starts only after the chat account exists.
								// If the chat call fails, nothing is sent to OnRegister.
								register();
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (!RegisterNextActivity.this.isFinishing())
									pd.dismiss();
								// The codes -1001, -1015, -1021 and -1025 each show their own
								// string resource. Any other code shows the generic failure text
								// followed by the exception message.
								int errorCode = e.getErrorCode();
								if (errorCode == -1001) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT)
											.show();
								} else if (errorCode == -1015) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.User_already_exists), Toast.LENGTH_SHORT).show();
								} else if (errorCode == -1021) {
									Toast.makeText(getApplicationContext(),
											getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
								} else if (errorCode == -1025) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}).start();

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_pwdresetok:
			if (isValidationFormm()) {
				registHuanxin(); 
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Formats the current local time with the pattern below; register sends it as codeAddTime.
	 */
	private String currentData(){
		//将当前时间格式化为日期字符串
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
	    Date curDate = new Date(System.currentTimeMillis());
	    return formatter.format(curDate);
		
	}
	/**
	 * 注册
	 */
	private void register(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("phone", phone);
		// After validation confirm_pwd equals pwd, so either one gives the same value here.
		params.put("password", confirm_pwd);
		params.put("code",code);
		params.put("codeAddTime", currentData());
		InternetConfig config = new InternetConfig();
		// Key 0 sends the response to case 0 in ok.
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/UserInfoWebService.asmx",
				"OnRegister", params, config, this);
	}
	
	@InjectHttpOk
	private void ok(ResponseEntity rp) {
		dismissProgressDialog();
		String str = rp.getContentAsString();
		switch (rp.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(str);
				String status = JSONTool.getString(jsonObj, "status");
				// status is compared as the string "0". On success the login screen opens, this
				// screen finishes and the message is shown. Other statuses show only the message,
				// and a body that is not valid JSON is ignored with no message.
				if ("0".equals(status)) {
					JSONTool.getJsonArray(jsonObj, "data");
					Intent in = new Intent(RegisterNextActivity.this, LoginActivity.class);
					startActivity(in);
					finish();
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				} else {
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e2) {
			}
			break;
		default:
			break;
		}

	}

}
