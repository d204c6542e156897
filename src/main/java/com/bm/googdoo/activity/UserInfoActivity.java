/*
 * Lets the signed-in user view and edit their nickname, email and sex. getPersonInfo (key 0) fills
 * the form and records the original values. The submit button validates input and closes the
 * screen without a request when nothing differs; otherwise it sends UpdateUser (key 1). Both
 * replies arrive in ok, which handles status "0" as success, shows the server message for "1" and
 * only logs any other value. A successful update sets App.isUserInfoChange, then closes the
 * screen.
 */
package com.bm.googdoo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.DemoHXSDKHelper;
import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.applib.controller.HXSDKHelper;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;
import com.bm.googdoo.utils.Tools;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private RadioButton rb_male, rb_female;
	private TextView tv_top_title, et_nickName, et_mail;
	// 修改的名字、邮箱、性别
	private String afterName, afterMail;
	// 原来的名字,性别,邮箱,
	private String userName, sex, sexStr, email;
	// 性别改变没
	private boolean sexChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info);
		initData();
	}

	private void initData() {
		iv_back = (ImageView) findViewById(R.id.iv_left_btn);
		iv_back.setOnClickListener(this);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("个人中心");
		tv_right_btn = (TextView) findViewById(R.id.tv_right_btn);
		tv_right_btn.setOnClickListener(this);
		tv_right_btn.setVisibility(View.VISIBLE);
		tv_right_btn.setText("提交");
		et_nickName = (TextView) findViewById(R.id.et_nickName);
		et_mail = (TextView) findViewById(R.id.et_mail);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
		rb_male = (RadioButton) findViewById(R.id.rb_male);

		getPersonInfo(); // 重获取用户界面信息
	}

	/**
	 * 获取个人信息
	 */
	private void getPersonInfo() {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();

		params.put("userId", (String) SpUtils.get(getApplicationContext(),
				"user_id", ""));
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/UserInfoWebService.asmx", "UserManage", params,
				config, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交按钮
		case R.id.tv_right_btn:
			afterName = et_nickName.getText().toString().trim();
			afterMail = et_mail.getText().toString().trim();
			// An empty nickname is rejected first, then an email that Tools.validateEmail does not
			// accept. Only valid input reaches the change check.
			if (TextUtils.isEmpty(afterName)) {
				ToastUtil.showToast(UserInfoActivity.this, "请输入用户名");
			} else if (!Tools.validateEmail(afterMail)) {
				ToastUtil.showToast(UserInfoActivity.this, "请输入正确的邮箱格式");
			} else {
				if (sexStr == "男" && rb_male.isChecked() == false) {
					sexChanged = true;
				}
				if (sexStr == "女" && rb_female.isChecked() == false) {
					sexChanged = true;
				}
				// If the name and email match the loaded values and the sex flag is unset, the
				// screen closes with no request.
				if (afterName.equals(userName)//
						&& afterMail.equals(email)//
						&& !sexChanged) {
					finish();
				} else {
					updateUser();
				}

			}
			break;
		// 左上角返回键点击事件
		case R.id.iv_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改用户信息
	 */
	private void updateUser() {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();

		params.put("userId", (String) SpUtils.get(getApplicationContext(),
				"user_id", ""));
		params.put("userName", afterName);
		params.put("email", afterMail);
		// Sex is sent as the label of whichever radio button is checked. If neither is checked, it
		// is sent as 女.
		if (rb_male.isChecked()) {
			params.put("sex", "男");
		} else {
			params.put("sex", "女");
		}
		config.setKey(1);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/UserInfoWebService.asmx", "UpdateUser",
				params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		String content = entry.getContentAsString();
		
		switch (entry.getKey()) {
		// 获取个人信息
		case 0:
			try {
				JSONObject jo = new JSONObject(content);
				String status = jo.optString("status");
				String msg = jo.optString("msg");

				if (status!=null && "0".equals(status)) {
					JSONArray data = jo.optJSONArray("data");
					// Each element overwrites the fields, so with several entries the form shows
					// the last one.
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject = data.getJSONObject(i);
						userName = jsonObject.getString("UserName");
						sex = jsonObject.getString("Sex");
						email = jsonObject.getString("Email");
						if (userName != null) {
							et_nickName.setText(userName);
						}
						if (email != null) {
							et_mail.setText(email);
						}
						if (sex != null) {
							// Any value other than 男 checks the female button and sets sexStr to
							// 女.
							if ("男".equals(sex)) {
								rb_male.setChecked(true);
								sexStr = "男";
							} else {
								rb_female.setChecked(true);
								sexStr = "女";
							}
						}

					}
				} else if("1".equals(status)){
					Ioc.getIoc().getLogger().d(msg);
					ToastUtil.showToast(this, msg);
				}else{
					Ioc.getIoc().getLogger().d("未知返回状态！");
				}
			} catch (JSONException e) {
			}
			break;
		// 修改用户信息
		case 1:
			try {
				JSONObject jo = new JSONObject(content);
				String status = jo.optString("status");
				String msg = jo.optString("msg");

				if (status!=null && "0".equals(status)) {
					ToastUtil.showToast(this, "信息修改成功");
					// Raised for other screens to read before this one closes.
					App.isUserInfoChange=true;
					finish();
				} else if("1".equals(status)){
					Ioc.getIoc().getLogger().d(msg);
					ToastUtil.showToast(this, msg);
				}else{
					Ioc.getIoc().getLogger().d("未知返回状态！");
				}
			} catch (JSONException e) {
			}
			break;
		}

	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		dismissProgressDialog();
		ToastUtil.showToast(this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());

	}

	/**
	 * Progress dialog used only by updateRemoteNick, separate from the one opened by
	 * showProgressDialog.
	 */
	private ProgressDialog dialog;

	private void updateRemoteNick(final String nickName) {
		dialog = ProgressDialog.show(this, getString(R.string.dl_update_nick),
				getString(R.string.dl_waiting));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The nickname update runs on a worker thread, and its boolean result decides
				// which toast is posted back to the UI thread.
				boolean updatenick = ((DemoHXSDKHelper) HXSDKHelper
						.getInstance()).getUserProfileManager()
						.updateParseNickName(nickName);
				// If the activity is already closing, no UI work is posted and the dialog is left
				// as is.
				if (UserInfoActivity.this.isFinishing()) {
					return;
				}
				if (!updatenick) {
					UserInfoActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(UserInfoActivity.this,
									getString(R.string.toast_updatenick_fail),
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					});
				} else {
					UserInfoActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							dialog.dismiss();
							Toast.makeText(UserInfoActivity.this,
									getString(R.string.toast_updatenick_success),
									Toast.LENGTH_SHORT).show();
							// On success the screen closes after the dialog is dismissed. On
							// failure it stays open.
							finish();
						}
					});

				}
			}
		}).start();

	}

}
