/*
 * Payment screen for a submitted order. It shows the pay id, product name and price passed in the
 * intent. On the button press it fetches a UnionPay transaction number from the pay web service
 * and starts the UnionPay plugin with it. If the plugin is missing or outdated, the user can have
 * it downloaded through UpdateService. The plugin's result returns in onActivityResult.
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
import com.bm.gongdoo.updateapp.UpdateService;
import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.ToastUtil;
import com.unionpay.UPPayAssistEx;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付
 */
public class OrderPayActivity extends BaseActivity {
	/**
	 * startPay return codes that lead to the install prompt; other values get no handling here.
	 */
	private final static int PLUGIN_NOT_INSTALLED = -1; // 没有安装插件
	private final static int PLUGIN_NEED_UPGRADE = 2; // 插件需要升级
	private TextView tv_order_pay_id, tv_product_name, tv_total_price;
	private Button btn_union_pay;
	private String orderPayId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_pay);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("订单支付");
		orderPayId = getIntent().getStringExtra("ORDERPAYID");
		tv_order_pay_id = (TextView) findViewById(R.id.tv_order_pay_id);
		tv_order_pay_id.setText("订单编号：" + orderPayId);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_product_name.setText("商品名称：" + getIntent().getStringExtra("PROCUCTNAME"));
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		// The price arrives already formatted to two decimals by the confirm screen.
		tv_total_price.setText("应付金额：¥" + getIntent().getStringExtra("TOTALPRICE"));
		btn_union_pay = (Button) findViewById(R.id.btn_union_pay);
		btn_union_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super closes the screen for the back button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_union_pay:
			httppaynowOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取银联交易流水号
	 */
	private void httppaynowOrder() {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("orderId", orderPayId);
		InternetConfig config = new InternetConfig();
		// Only one request type exists, so key 0 is the only key ok() handles.
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/UnionPayWebService.asmx", "GetUnionPayTN", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(entry.getContentAsString());
				String status = JSONTool.getString(jsonObj, "status");
				if ("0".equals(status)) {
					// data holds the transaction number itself as a string.
					startUnionPay(JSONTool.getString(jsonObj, "data"));
				} else {
					ToastUtil.showToast(this, JSONTool.getString(jsonObj, "msg"));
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
		dismissProgressDialog();
		ToastUtil.showToast(this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}

	private void startUnionPay(String tn) {
		// The transaction number is passed through unchanged; if the plugin runs, its result comes
		// back in onActivityResult.
		int ret = UPPayAssistEx.startPay(this, null, null, tn, "01");
		// 返回-1表明没有安装控件；返回2表明需要升级控件
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// UpdateService builds the saved file name from the name extra, giving
					// com.unionpay.uppay.apk.
					Intent intent = new Intent(OrderPayActivity.this, UpdateService.class);
					intent.putExtra("Key_App_Name", "com.unionpay.uppay");
					intent.putExtra("Key_Down_Url", "http://203.0.113.10:9007/UnionPay/com.unionpay.uppay.apk");
					startService(intent);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	// 银联支付结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No data means no plugin result, so nothing changes.
		if (data == null) {
			return;
		}
		// Compared case-insensitively; values other than the three below are ignored.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			Toast.makeText(this, getResources().getString(R.string.union_pay), Toast.LENGTH_SHORT).show();
			// Success flags the order list to change and closes this screen.
			App.isOrderChange = true;
			finish();
		} else if (str.equalsIgnoreCase("fail")) {
			Toast.makeText(this, getResources().getString(R.string.union_again_pay), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, UserMyOrder.class);
			// CLEAR_TOP brings an existing order list in the back stack to the front and removes
			// the screens above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (str.equalsIgnoreCase("cancel")) {
			// Cancel keeps this screen open so the user can pay again.
			Toast.makeText(this, getResources().getString(R.string.union_pay_cancel), Toast.LENGTH_SHORT).show();
		}
	}
}
