/*
 * Shows tracking for a shipped order. The product list, order id and store name arrive in the
 * Intent extras and fill the header and product list right away. The order id is sent to the web
 * service, and the reply gives the carrier and tracking number. Those are shown in text views and
 * then used to build the query of a tracking web page loaded into the WebView.
 */
package com.bm.googdoo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.adapter.UserProductAdapter;
import com.bm.googdoo.entity.Order;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderLogisticsInfoActivity extends BaseActivity {

	private WebView wv_logistics;
	private TextView tv_store_title,tv_express,tv_express_id;
	private String storeName,orderId;
	private ListView list_order_product;
	private ArrayList<Order> productList;
	private UserProductAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_no_receiver_order_logistics);
		initView();
	}
	private void initView() {

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("物流追踪");
		tv_express = (TextView) findViewById(R.id.tv_express);
		tv_express_id = (TextView) findViewById(R.id.tv_express_id);
		wv_logistics = (WebView) findViewById(R.id.wv_logistics);
		tv_store_title = (TextView) findViewById(R.id.tv_store_title);
		list_order_product = (ListView) findViewById(R.id.list_order_product);
		
		
		Bundle bundle = getIntent().getExtras();
		// The extras must hold a serialized ArrayList<Order> under productList; it is handed to
		// the adapter as it is.
		productList = (ArrayList<Order>) bundle.getSerializable("productList");
		orderId = bundle.getString("OrderId");
		storeName = bundle.getString("storeName");
		tv_store_title.setText(storeName);
		adapter = new UserProductAdapter(OrderLogisticsInfoActivity.this,productList);
		list_order_product.setAdapter(adapter);
		
		getExpressByStoreOrderId(orderId);
		
	}
	private void getExpressByStoreOrderId(String orderId){
			showProgressDialog(this);
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			// The parameter name is storyOrderId exactly as written, and key 0 routes the reply to
			// the only branch in ok().
			params.put("storyOrderId", orderId);
			// 设置抓取器的key
			InternetConfig config = new InternetConfig();
			config.setKey(0);
			// 发送
			FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx",
					"GetExpressByStoreOrderId", params, config, this);
		}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
	
		default:
			break;
		}
	}
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj=new JSONObject(jsonString);
				  String status =JSONTool.getString(jsonObj, "status");
				  String msg = JSONTool.getString(jsonObj, "msg");
				if("0".equals(status)){
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					String expressNo = null;
					String express = null;
					// Only the last row's ExpressNo and Express survive the loop. An empty data
					// array leaves both null, so the text views get null.
					for(int i=0;i<jsonArray.length();i++){ 
					JSONObject jsonObject = jsonArray.optJSONObject(i); 
					expressNo = jsonObject.optString("ExpressNo");
					express = jsonObject.optString("Express");
					}
					tv_express.setText(express);
					tv_express_id.setText(expressNo);
					// Runs only on status "0", so the WebView loads nothing when the lookup fails.
					getExpressByStoreOrderDetail(expressNo,express);
					}
			else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		         }
			} catch (JSONException e1) {
				// 返回数据格式错误时忽略
			}
			break;
        
		}
	}
	private void getExpressByStoreOrderDetail(String expressNo,String express){
		// Values are concatenated without URL encoding, so a null carrier or number ends up as the
		// text "null" in the query.
		String url = "http://m.kuaidi100.com/index_all.html?type="+express+"&postid="+expressNo+"#result";
		WebSettings webSettings=wv_logistics.getSettings();
		// JavaScript, file access and built-in zoom are turned on before loadUrl, so they apply to
		// the tracking page.
		webSettings.setJavaScriptEnabled(true);//支持javascript
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		wv_logistics.loadUrl(url);
	}
	
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		dismissProgressDialog();
		ToastUtil.showToast(this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}
}
