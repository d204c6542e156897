/*
 * Shows one order's detail screen and lets the user pay, cancel or delete that order. initView
 * reads the order ids, status and needPrice from the Intent, finds the views and sends a detail
 * request. Every request goes through FastHttpHander, and its reply comes back to ok() or err().
 * The config key picks the branch in ok(): 0 for detail, 1 for delete, 2 for cancel and 3 for the
 * payment number. The detail branch fills productList and the price, receiver and store fields,
 * then posts message 0 so the Handler writes them into the views. The UnionPay result comes back
 * through onActivityResult.
 */
package com.bm.googdoo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.bm.googdoo.adapter.UserProductAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.Order;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	private String orderPayId;
	private String orderId;
	private String status;
	private String addTime;
	private String storeId;
	private ListView list_order_product;
	private ArrayList<Order> productList;
	private UserProductAdapter adapter;
	private LinearLayout ll_pay_order,ll_no_pay,ll_cancel_order;
	private Button bt_pay_now_detail,bt_cancel_order_detail,bt_del_nopay_order;
	private TextView tv_wait_user_pay;
	private TextView tv_shipment,tv_price,tv_userName,tv_phone,tv_address,tv_store_title,tv_order_shipment,tv_order_price,
	tv_product_price,tv_orderId,tv_addTime;
	/**
	 * Sum of Price × Count over every product row in the detail reply; it is never reset, so the
	 * detail request must run only once per screen.
	 */
	private double totalPrice =0.00;
	/**
	 * Taken from the Freight field of the detail reply; each row overwrites it, so the last row's
	 * value is kept.
	 */
	private double shipment = 0.00;//运费
	private String userName;
	private String phone;
	private String address;
	/**
	 * Comes from the Intent and is shown as it is; the pay button sends the computed totalPrice +
	 * shipment instead.
	 */
	private String needPrice;//商品总价，含运费
	private String storeName;
	private String paymentTime;
	private String paymentCode;
	private String src;
	private String price;
	private String count;
	private String orderID;
	/**
	 * Only message 0 is handled. ok() sends it after parsing each detail row, and it copies the
	 * parsed fields into the views.
	 */
	public Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != msg) {
				switch (msg.what) {
				case 0:
				
					// Worked example: two items at 12.50 each with freight 6 give totalPrice 25.0,
					// shipment 6.0, and show "¥31.00" and "¥6.00"; the pattern "0.00" always gives
					// two decimals.
					Double allPrice =  totalPrice+shipment;
					DecimalFormat df = new DecimalFormat("0.00");
					String result = df.format(allPrice);	
					String result1 = df.format(shipment);	
					tv_shipment.setText("¥"+result1);
					tv_price.setText("¥"+result);
					
				    tv_userName.setText(userName);
				    tv_phone.setText(phone);
				    tv_address.setText(address);
				    tv_store_title.setText(storeName);
				    tv_order_shipment.setText("¥"+result1);
				    tv_order_price.setText("¥"+needPrice);
				    tv_orderId.setText(orderId);
				    tv_addTime.setText(addTime);
					break;
				}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_nopay_order_detail);
		initView();
	}
	private void initView() {
		// The screen that opens this one must supply these extras, and status must be non-null
		// because equals() is called on it below.
		orderId = getIntent().getStringExtra("orderId");
		storeId = getIntent().getStringExtra("storeId");
		status = getIntent().getStringExtra("status");
		orderPayId = getIntent().getStringExtra("orderPayId");
		needPrice= getIntent().getStringExtra("needPrice");
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("订单详情");
		productList = new ArrayList<Order>();
		list_order_product = (ListView) findViewById(R.id.list_order_product);
		adapter = new UserProductAdapter(OrderDetailActivity.this,productList);
		list_order_product.setAdapter(adapter);
		ll_cancel_order = (LinearLayout) findViewById(R.id.ll_cancel_order);
		ll_no_pay = (LinearLayout) findViewById(R.id.ll_no_pay);
		tv_wait_user_pay = (TextView) findViewById(R.id.tv_wait_user_pay);
		// Status "0" shows the closed-order panel and "1" shows the unpaid panel with its pay and
		// cancel buttons; any other value leaves the layout's default visibility.
		if (status.equals("0")) {
			tv_wait_user_pay.setText("交易关闭");
			ll_no_pay.setVisibility(View.GONE);
			ll_cancel_order.setVisibility(View.VISIBLE);
		}else if (status.equals("1")) {
			tv_wait_user_pay.setText("等待买家付款");
			ll_no_pay.setVisibility(View.VISIBLE);
			ll_cancel_order.setVisibility(View.GONE);
		}
		// These views must be found before getOrderDetail runs, because the Handler writes into
		// them once the reply is parsed.
		tv_shipment = (TextView) findViewById(R.id.tv_shipment);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
				tv_phone = (TextView) findViewById(R.id.tv_phone);
				tv_address = (TextView) findViewById(R.id.tv_address);
				tv_store_title = (TextView) findViewById(R.id.tv_store_title);
				tv_order_shipment = (TextView) findViewById(R.id.tv_order_shipment);
				tv_order_price = (TextView) findViewById(R.id.tv_order_price);
				tv_orderId = (TextView) findViewById(R.id.tv_orderId);
				tv_addTime = (TextView) findViewById(R.id.tv_addTime);
				
				bt_del_nopay_order = (Button) findViewById(R.id.bt_del_nopay_order);
				ll_pay_order = (LinearLayout) findViewById(R.id.ll_pay_order);
				bt_pay_now_detail = (Button) findViewById(R.id.bt_pay_now_detail);
				bt_cancel_order_detail = (Button) findViewById(R.id.bt_cancel_order_detail);
				ll_pay_order.setOnClickListener(this);
				bt_cancel_order_detail.setOnClickListener(this);
				bt_pay_now_detail.setOnClickListener(this);
				bt_del_nopay_order.setOnClickListener(this);
		
		// The reply arrives later in ok() with key 0, so productList is still empty when this line
		// runs.
		getOrderDetail(orderId, storeId);
		
		list_order_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OrderDetailActivity.this,GoodsDetailActivity.class);
				// The position indexes productList directly, which matches because the adapter was
				// built on that same list.
				intent.putExtra("id", productList.get(position).getProductId());
				intent.putExtra("city", App.city);
				startActivity(intent);
			}
		});

	}
	/**
	 * The LinkedHashMap keeps the parameters in insertion order for the web-service call, and key
	 * 0 routes the reply to the detail branch of ok().
	 */
	private void getOrderDetail(String orderId,String StoreId){
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("orderId", orderId);
		params.put("storeId", StoreId);
		// 设置抓取器的key
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		// 发送
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx",
				"GetOrderDetailByOrderId", params, config, this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens the store page using storeId from the Intent and storeName from the detail reply;
		// storeName stays null until that reply is parsed.
		case R.id.ll_pay_order:
			Intent intent1 = new Intent(OrderDetailActivity.this,HomeShopStrollActivity.class);
			intent1.putExtra("id", storeId);
			intent1.putExtra("storename", storeName);
			startActivity(intent1);
			break;
		case R.id.bt_cancel_order_detail:
			httpCancelOrder();
			break;
		case R.id.bt_pay_now_detail:
			Intent intent = new Intent(OrderDetailActivity.this,OrderPayActivity.class);
			intent.putExtra("ORDERPAYID", orderPayId);
			// The total is recomputed from the parsed rows rather than taken from needPrice, and
			// it is formatted the same way as in the Handler.
			Double allPrice =  totalPrice+shipment;
			DecimalFormat df = new DecimalFormat("0.00");
			intent.putExtra("TOTALPRICE", df.format(allPrice));
			String procuctName = "";
			// Joins the product names, for example "A" and "B" become "A,B," and then "A,B"; an
			// empty list gives "" and the trim below is skipped.
			for (Order mOrder:productList){
				procuctName = procuctName+mOrder.getContent()+",";
			}
			// 去掉末尾的逗号
			if (procuctName.length() > 0) {
				procuctName = procuctName.substring(0,procuctName.length()-1);
			}
			intent.putExtra("PROCUCTNAME", procuctName);
			startActivity(intent);
			break;
		case R.id.bt_del_nopay_order:
			delOrder();
			
		default:
			break;
		}
	}
	
	/**
	 * Sends orderPayId, not orderId, under the "orderId" parameter; the reply is handled by key 3
	 * in ok().
	 */
	public void httppaynowOrder(){
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("orderId", orderPayId);
		// 设置抓取器的key
		InternetConfig config = new InternetConfig();
		config.setKey(3);
		// 发送
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/UnionPayWebService.asmx",
				"GetUnionPayTN", params, config, this);
	}
	
	/**
	 * Uses key 1. The user id comes from SpUtils and defaults to "" when none is stored.
	 */
	public void delOrder(){
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("orderId", orderId);
		params.put("userId", (String) SpUtils.get(this, "user_id", ""));
		// 设置抓取器的key
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		// 发送
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx",
				"DelOrder", params, config, this);
	}
	
	/**
	 * Uses key 2 and sends the same parameters as delOrder, but calls the CancelOrder method.
	 */
	public void httpCancelOrder(){
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("orderId", orderId);
		params.put("userId", (String) SpUtils.get(this, "user_id", ""));
		// 设置抓取器的key
		InternetConfig config = new InternetConfig();
		config.setKey(2);
		// 发送
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx",
				"CancelOrder", params, config, this);
	}
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// Dismissed first, so the progress dialog closes for every key, even if parsing fails
		// afterwards.
		dismissProgressDialog();
		String content = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jo = new JSONObject(content);
				String status = jo.optString("status");
				String msg = jo.optString("msg");
				if(status != null && "0".equals(status)){
					JSONArray data = jo.optJSONArray("data");
					 // Each element of data is one product line of the same order. Order-level
					 // fields such as AddTime, StoreName and the receiver are overwritten on every
					 // pass, so the last row's values win.
					 for(int i=0;i<data.length();i++){ 
					JSONObject jsonObject = data.getJSONObject(i); 
					// getString throws JSONException when a field is missing. The loop then stops,
					// rows added so far stay in productList, and notifyDataSetChanged is skipped.
					jsonObject.getString("Status");
					addTime = jsonObject.getString("AddTime");
					storeName = jsonObject.getString("StoreName");
						Order bean = new Order();
						bean.setContent(jsonObject.getString("ProductName"));
						bean.setPic(jsonObject.getString("Src"));
						bean.setCount(jsonObject.getString("Count"));
						bean.setPrice(jsonObject.getString("Price"));
						bean.setColor(jsonObject.getString("SpeRemark"));
						bean.setProductId(jsonObject.getString("ProductId"));
						productList.add(bean);
						int count = jsonObject.optInt("Count");
						double money = jsonObject.optDouble("Price");
						// Worked example: Count 2 and Price 12.5 add 25.0 to the running total.
						totalPrice = totalPrice + (money*count);
						phone = jsonObject.getString("ReceiveMobile");
						address = jsonObject.getString("Province")+jsonObject.getString("City")+jsonObject.getString("Area")+jsonObject.getString("ReceiveAddress");
						paymentTime = jsonObject.getString("PaymentTime");
						paymentCode = jsonObject.getString("PaymentCode");
						userName = jsonObject.getString("ReceiveName");
						 shipment = jsonObject.optDouble("Freight");
						// Posted once per row, so the views are redrawn after every row with the
						// running total so far.
						hander.sendEmptyMessage(0);
				}
				adapter.notifyDataSetChanged();
			}else if("1".equals(status)){
				Ioc.getIoc().getLogger().d(msg);
				ToastUtil.showToast(this, msg);
		    }else{
				Ioc.getIoc().getLogger().d("未知返回状态！");
			}
			} catch (JSONException e1) {
				// 返回数据格式错误时忽略
			}
			break;
		case 1:
			 try {
				JSONObject jsonObj=new JSONObject(content);
				  String status =JSONTool.getString(jsonObj, "status");
				  String msg = JSONTool.getString(jsonObj, "msg");
				// On success the shared App.isOrderChange flag is set and this screen closes;
				// otherwise the server's msg is shown and the screen stays open.
				if("0".equals(status)){
					  Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					  App.isOrderChange = true;
					  finish();
				  }else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// 返回数据格式错误时忽略
			}
			break;
		case 2:
			 try {
					JSONObject jsonObj=new JSONObject(content);
					  String status =JSONTool.getString(jsonObj, "status");
					  String msg = JSONTool.getString(jsonObj, "msg");
					// Same pattern as delete, but the success toast is a fixed text instead of the
					// server message.
					if("0".equals(status)){
						  Toast.makeText(this, "订单取消成功", Toast.LENGTH_SHORT).show();
						  App.isOrderChange = true;
						  finish();
					  }else {
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// 返回数据格式错误时忽略
				}
			break;
		case 3:
			try {
				JSONObject jsonObj=new JSONObject(content);
				  String status =JSONTool.getString(jsonObj, "status");
				// Only a non-zero status produces visible feedback, a toast of the server message.
				if("0".equals(status)){
					   JSONTool.getString(jsonObj, "data");
				  }else {
					  String msg = JSONTool.getString(jsonObj, "msg");
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// 返回数据格式错误时忽略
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
	//银联支付软件更新
		private final static int PLUGIN_NOT_INSTALLED = -1; // 没有安装插件
		private final static int PLUGIN_NEED_UPGRADE = 2; // 插件需要升级
		/**
		 * Starts UnionPay with the transaction number tn and mode "01". If the plugin is missing
		 * or needs an upgrade, a dialog offers to download it.
		 */
		private void startUnionPay(String tn){
			String mode = "01";
			int ret = UPPayAssistEx.startPay(OrderDetailActivity.this, null, null, tn, mode);
			if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
				AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
				builder.setTitle("提示");
				builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// UpdateService gets the plugin's package name and download address as
						// extras. Cancel only closes the dialog.
						Intent intent = new Intent(OrderDetailActivity.this,UpdateService.class);
						intent.putExtra("Key_App_Name","com.unionpay.uppay");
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
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Returns early when no data Intent comes back. Otherwise the extras must contain
			// pay_result, because equalsIgnoreCase is called on it.
			if (data == null) {
				return;
			}
			Log.i("----data----", data.getExtras().toString());
			String str = data.getExtras().getString("pay_result");
			// The result is compared case-insensitively. Success sets App.isOrderChange and closes
			// the screen; any value other than success, fail or cancel is ignored.
			if (str.equalsIgnoreCase("success")) {
				Toast.makeText(this,getResources().getString(R.string.union_pay), Toast.LENGTH_SHORT).show();
				App.isOrderChange = true;
				finish();
			} else if (str.equalsIgnoreCase("fail")) {
				//支付失败！
				Toast.makeText(this,getResources().getString(R.string.union_again_pay), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(OrderDetailActivity.this,UserMyOrder.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, if UserMyOrder is already in the task, the
				// activities above it are cleared instead of a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (str.equalsIgnoreCase("cancel")) {
				//用户取消了支付
				Toast.makeText(this,getResources().getString(R.string.union_pay_cancel), Toast.LENGTH_SHORT).show();
			}

		}
}
