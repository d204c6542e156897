/*
 * Settings screen that checks the server for a newer app build and offers to download it. A tap on
 * the check button sends a GetVersionsInfor web-service call tagged with key 0, and the annotated
 * ok and err methods of this activity receive the result. ok reads the last entry of the returned
 * data into the filePath and newVersionCode fields and compares the code with the installed
 * version code cached at setup. When the server build is newer, a dialog opens, and its confirm
 * button hands filePath to UpdateService. The dialog listener depends on ok having filled filePath
 * first.
 */
package com.bm.googdoo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.ToastUtil;
import com.bm.googdoo.utils.Tools;
import com.bm.googdoo.utils.UpdateService;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 关于软件
 */
public class UserSetAboutSoftWareActivity extends BaseActivity implements View.OnClickListener {

	private Button check_version;
	/**
	 * Download path taken from the last data entry; it is read only when the user confirms the
	 * update dialog.
	 */
	private String filePath;
	/**
	 * Server build code from the last data entry. If data has no entries, it keeps its previous
	 * value, which is 0 on the first check.
	 */
	private int newVersionCode;
	private int currentVerCode;
	private int  isNew;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_settings_about_software);
		initView();
	}

	private void initView() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("关于软件");
		check_version = (Button) findViewById(R.id.check_version);
		check_version.setOnClickListener(this);
		 // Installed version code, read once here and compared with newVersionCode on every
		 // response.
		 currentVerCode = Tools.getVerCode(this);
		
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.check_version:
			checkVersion();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The request sends no parameters; key 0 makes the response land in case 0 of ok.
	 */
	private void checkVersion() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/ConfigWebService.asmx", "GetVersionsInfor", params, config, this);
	}
	
	
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// ok handles only key 0. Status "0" means success, status "1" means the server's msg is
		// shown to the user, and any other status is only logged.
		dismissProgressDialog();
		switch (entry.getKey()) {
		case 0:
			String content = entry.getContentAsString();
			try {
				JSONObject jo = new JSONObject(content);
				String status = jo.optString("status");
				String msg = jo.optString("msg");
				if (status != null && "0".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jo, "data");
					int count = jsonArray.length();

					// Each pass overwrites both fields, so only the last entry counts. For
					// example, data [{Code:3},{Code:5}] leaves newVersionCode at 5.
					for (int i = 0; i < count; i++) {
						JSONObject jsonObj = jsonArray.optJSONObject(i);
						filePath = jsonObj.optString("filepath");
						newVersionCode = jsonObj.optInt("Code");
					}
					
					// Example: with an installed code of 4, a server code of 5 opens the dialog,
					// and a server code of 4 shows the already-latest toast.
					if (newVersionCode <= currentVerCode) {
						ToastUtil.showToast(this, "已是最新版本");
					} else {
						AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
						mDialog.setTitle("更新提示");
						mDialog.setMessage("发现新版本，请立即更新！");
						mDialog.setPositiveButton("确定", updateDialogListener);
						mDialog.setNegativeButton("取消", updateDialogListener);
						// The dialog cannot be cancelled, so the user must pick one of its two
						// buttons.
						mDialog.setCancelable(false);
						mDialog.show();
					}
					Ioc.getIoc().getLogger().d(msg);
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
		ToastUtil.showToast(this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}
	
	/**
	 * One listener serves both dialog buttons and tells them apart by which.
	 */
	DialogInterface.OnClickListener updateDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Intent intent = new Intent(UserSetAboutSoftWareActivity.this, UpdateService.class);
				// The service receives the download path under the "apk_url" extra.
				intent.putExtra("apk_url", filePath);
				startService(intent);
				Toast.makeText(UserSetAboutSoftWareActivity.this, "正在后台进行下载，稍后会自动安装", Toast.LENGTH_SHORT).show();
				dialog.dismiss(); // 关闭dialog
			} else if (which == DialogInterface.BUTTON_NEGATIVE) { 
				dialog.dismiss();
			}
		}
	};

}
