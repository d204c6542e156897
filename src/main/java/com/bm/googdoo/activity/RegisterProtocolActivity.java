/*
 * Shows the registration agreement. onCreate requests agreement id "1" from the GetAgreementAll
 * web method while a progress dialog shows. ok loads the returned HTML into a WebView, and err
 * reports a failed request. Both handlers close the dialog.
 */
package com.bm.googdoo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.utils.ToastUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册协议页面
 */
public class RegisterProtocolActivity extends BaseActivity{

	private ImageView iv_back;
	private WebView contentInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_protocol);
		
		iv_back = (ImageView)findViewById(R.id.iv_back);
		contentInfo = (WebView)findViewById(R.id.content);
		iv_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		getAgreementAll();
	}
	
	private void getAgreementAll(){
		// The dialog opened here is closed in ok on success or in err on failure.
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config=new InternetConfig();
		params.put("id", "1");
		// Key 0 matches the only case that ok handles.
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/ConfigWebService.asmx", "GetAgreementAll", params, config, this);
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
				// Status "0" means "data" holds HTML, which loads with no base URL as UTF-8.
				// Status "1" logs the service message and shows it. Any other status is only
				// logged.
				if (status!=null && "0".equals(status)) {
					String agreementContent = jo.optString("data");
					contentInfo.getSettings().setDefaultTextEncodingName("UTF-8") ;
					contentInfo.loadDataWithBaseURL(null, agreementContent, "text/html", "UTF-8", null);
				}else if("1".equals(status)){
					Ioc.getIoc().getLogger().d(msg);
					ToastUtil.showToast(this, msg);
				}else{
					Ioc.getIoc().getLogger().d("未知返回状态！");
				}
			} catch (JSONException e) {
			}
			break;
		default:
			break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry){
		dismissProgressDialog();
		ToastUtil.showToast(this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！"+entry.toString());
	}
}
