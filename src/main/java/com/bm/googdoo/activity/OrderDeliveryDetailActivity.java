/*
 * Shows one order's detail and its actions. The order ids, store id, status code and paid price
 * come from the launching intent. The status code picks which action panels are shown, and then
 * the order web service is asked for the order's rows. Every request is tagged with a key (0
 * detail, 1 delete, 2 confirm receipt, 3 remind shipping), and the injected ok method branches on
 * that key. The detail reply fills productList and the receiver and payment fields, which the
 * Handler then copies into the views. Delete and confirm receipt set App.isOrderChange and close
 * the screen.
 */
package com.bm.googdoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bm.googdoo.R;
import com.bm.googdoo.adapter.UserProductAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.Order;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待发货订单详情
 * 
 */
public class OrderDeliveryDetailActivity extends BaseActivity {
	
	/**
	 * 配件列表
	 */
	private ArrayList<Order> productList;

	/**
	 * Bound to adapter over productList; tapping a row opens that product's goods detail screen.
	 */
	private ListView list_order_product;

	/**
	 * 配件列表适配器
	 */
	private UserProductAdapter adapter;
	
	/**
	 * Starts at zero and only grows: each row of the detail reply adds Price × Count to it.
	 */
	private double totalPrice = 0.0;
	
	/**
	 * Overwritten by each row's Freight, so it holds the last row's value when the Handler formats
	 * it.
	 */
	private double shipment = 0.0;

	/** 配送费用 */
	private TextView tv_shipment;

	/** 配件总价 */
	private TextView tv_price;
	
	/** 收货人 */
	private TextView tv_userName;
	
	/** 手机号码 */
	private TextView tv_phone;
	
	/** 地址 */
	private TextView tv_address;
	
	/** 商家名称  */
	private TextView tv_store_title;
	
	/** 配送费  */
	private TextView tv_order_shipment;
	
	/** 实付款   */
	private TextView tv_order_price;
	
	/** 订单编号  */
	private TextView tv_orderId;
	
	/** 下单时间  */
	private TextView tv_addTime;
	
	/** 付款时间   */
	private TextView tv_pay_time;
	
	/** 交易订单号 */
	private TextView tv_pay_order;
	
	/** 查看物流详情  */
	private Button bt_view_logistics;
	
	/** 提醒卖家发货  */
	private Button bt_remind_delivery;
	
	/** 根据不同状态隐藏或显示界面，这里使用布局  待发货时为显示*/
	private LinearLayout ll_remind_delivery;
	
	/**  确认收货  */
	private Button bt_ensure_receiver;
	
	/** 查看物流详情 待收货时为显示    */
	private LinearLayout ll_view_logistics;
	
	/** 待收货时为显示    */
	private LinearLayout ll_ensure_receiver;
	
	/**  查看物流详情   */
	private Button bt_last_view_logistics;
	
	/**
	 * 订单ID
	 */
	private String orderId;
	
	/** 支付生成的orderID */
	private String orderPayId;
	
	/**
	 * Sent with the detail and remind requests and passed on to the appraisal screen.
	 */
	private String storeId ;
	
	/**
	 * Intent status code: "2" to "5" choose a panel layout in initView; any other value leaves the
	 * layout's own visibility.
	 */
	private String status;
	
	/** 实付款价格    */
	private String needPrice;
	
	/** 待评价状态 */
	private LinearLayout ll_no_appraisal;
	
	/** 去评价  */
	private Button bt_appraisal_order;
	
	/** 删除订单  */
	private Button bt_appraisal_del_order;
	
	private String storeName;
	
	/**
	 * Header text that initView sets to the label for the current status.
	 */
	private TextView tv_wait_user_pay;
	
	/**
	 * These order-level fields are rewritten for every reply row, so the views show the values
	 * from the last row.
	 */
	private String paymentTime;
	
	private String paymentCode;
	
	private String userName;
	
	private String phone;
	
	private String address;
	
	private String addTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there reads from it.
		setContentView(R.layout.list_nodelivery_order_detail);
		initView();
	}

	private void initView() {
		bt_remind_delivery = (Button) findViewById(R.id.bt_remind_delivery);
		tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		tv_top_title.setText("订单详情");
		bt_remind_delivery.setOnClickListener(this);
		tv_wait_user_pay = (TextView)findViewById(R.id.tv_wait_user_pay);

		// Status must be present, since initView calls equals on it; the other extras are passed
		// straight into requests or views.
		orderId = getIntent().getStringExtra("orderId");
		orderPayId = getIntent().getStringExtra("orderPayId");
		storeId = getIntent().getStringExtra("storeId");
		status = getIntent().getStringExtra("status");
		needPrice = getIntent().getStringExtra("needPrice");
		
		ll_remind_delivery = (LinearLayout) findViewById(R.id.ll_remind_delivery); 
		ll_ensure_receiver = (LinearLayout) findViewById(R.id.ll_ensure_receiver); 
		ll_view_logistics= (LinearLayout) findViewById(R.id.ll_view_logistics); 
		ll_no_appraisal= (LinearLayout) findViewById(R.id.ll_no_appraisal); 

		// 配件列表
		productList = new ArrayList<Order>();
		// The adapter holds the same productList instance, so rows added in ok appear after
		// notifyDataSetChanged.
		list_order_product = (ListView)findViewById(R.id.list_order_product);
		adapter = new UserProductAdapter(this, productList);
		list_order_product.setAdapter(adapter);
		
		tv_shipment = (TextView)findViewById(R.id.tv_shipment);
		tv_price = (TextView)findViewById(R.id.tv_price);
		tv_userName = (TextView)findViewById(R.id.tv_userName);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_store_title = (TextView)findViewById(R.id.tv_store_title);
		tv_order_shipment = (TextView)findViewById(R.id.tv_order_shipment);
		tv_order_price = (TextView)findViewById(R.id.tv_order_price);
		tv_orderId = (TextView)findViewById(R.id.tv_orderId);
		tv_addTime = (TextView)findViewById(R.id.tv_addTime);
		tv_pay_time = (TextView)findViewById(R.id.tv_pay_time);
		tv_pay_order = (TextView)findViewById(R.id.tv_pay_order);
		bt_view_logistics = (Button)findViewById(R.id.bt_view_logistics);
		bt_ensure_receiver = (Button)findViewById(R.id.bt_ensure_receiver);
		bt_last_view_logistics = (Button) findViewById(R.id.bt_last_view_logistics);
		bt_appraisal_order = (Button) findViewById(R.id.bt_appraisal_order);
		bt_appraisal_del_order = (Button)findViewById(R.id.bt_appraisal_del_order);
		//  2待发货  3待收货  4待评价  5订单完成 
		if (status.equals("2")) {
			// Status "2" (paid, waiting for shipment) shows only the remind-shipping panel.
			tv_wait_user_pay.setText("已付款等待卖家发货");
			ll_ensure_receiver.setVisibility(View.GONE);
			ll_remind_delivery.setVisibility(View.VISIBLE);
		}else if (status.equals("3")) {
			// Status "3" (waiting for receipt) shows the confirm-receipt panel instead.
			tv_wait_user_pay.setText("待收货");
			ll_ensure_receiver.setVisibility(View.VISIBLE);
			ll_remind_delivery.setVisibility(View.GONE);
		}else if (status.equals("4")) {
			// Status "4" hides the logistics panel and shows the appraisal panel with both the
			// appraise and delete buttons.
			tv_wait_user_pay.setText("待评价");
			ll_ensure_receiver.setVisibility(View.GONE);
			ll_remind_delivery.setVisibility(View.GONE);
			ll_view_logistics.setVisibility(View.GONE);
			ll_no_appraisal.setVisibility(View.VISIBLE);
		}else if (status.equals("5")){
			tv_wait_user_pay.setText("订单已完成");
			ll_ensure_receiver.setVisibility(View.GONE);
			ll_remind_delivery.setVisibility(View.GONE);
			ll_view_logistics.setVisibility(View.GONE);
			ll_no_appraisal.setVisibility(View.VISIBLE);
			// Status "5" uses the same panel as "4" but hides the appraise button, which leaves
			// only delete.
			bt_appraisal_order.setVisibility(View.GONE);
		}

		// All buttons share onClick, which branches on the view id.
		bt_view_logistics.setOnClickListener(this);
		bt_ensure_receiver.setOnClickListener(this);
		bt_last_view_logistics.setOnClickListener(this);
		bt_appraisal_order.setOnClickListener(this);
		bt_appraisal_del_order.setOnClickListener(this);
		// The detail request is sent only after every view is bound, so the reply can fill them.
		getOrderDetail(orderId,storeId);
		list_order_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(OrderDeliveryDetailActivity.this,
						GoodsDetailActivity.class);
				// Position indexes productList directly, because the adapter shows that same list.
				intent.putExtra("id", productList.get(position).getProductId());
				intent.putExtra("city", App.city);
				startActivity(intent);
			}

		});
	}
	
	/**
	 * 获取订单详情
	 * 
	 * @param orderId
	 * @param storeId
	 */
	private void getOrderDetail(String orderId,String storeId) {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("orderId", orderId);
		params.put("storeId", storeId);
		InternetConfig config = new InternetConfig();
		// Key 0 sends the reply to the order-detail branch of ok.
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx",
				"GetOrderDetailByOrderId", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// The dialog is closed first, whatever the key, because every request opens one.
		dismissProgressDialog();
		String content = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			// 获取订单信息
			try {
				JSONObject jo = new JSONObject(content);
				// Outer status "0" means success; "1" carries a message that is shown to the user;
				// anything else is only logged.
				String status = jo.optString("status");//0成功
				String msg=	jo.optString("msg");
				if (status != null && "0".equals(status)) {
					JSONArray data = jo.optJSONArray("data");
					// Each array element is one product row, and each row also repeats the
					// receiver, payment and freight fields.
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject = data.getJSONObject(i);
						jsonObject.getString("Status");
						addTime = jsonObject.getString("AddTime");
						storeName = jsonObject.getString("StoreName");
						// 获取配件信息
						Order bean = new Order();
						bean.setContent(jsonObject.getString("ProductName"));
						bean.setPic(jsonObject.getString("Src"));
						bean.setCount(jsonObject.getString("Count"));
						bean.setPrice(jsonObject.getString("Price"));
						bean.setColor(jsonObject.getString("SpeRemark"));
						bean.setProductId(jsonObject.getString("ProductId"));
						productList.add(bean);
						// Count is stored on the bean as a string, and here it is read again as an
						// int for the sum; for example, Price 12.5 with Count 2 adds 25.0.
						int count = jsonObject.optInt("Count");
						totalPrice += (jsonObject.optDouble("Price") * count);
						phone = jsonObject.getString("ReceiveMobile");
						// Province, city, area and street are joined with no separator.
						address = jsonObject.getString("Province") + jsonObject.getString("City") + jsonObject.getString("Area")+jsonObject.getString("ReceiveAddress");
						paymentTime = jsonObject.getString("PaymentTime");
						paymentCode = jsonObject.getString("PaymentCode");
						userName = jsonObject.getString("ReceiveName");
						shipment = jsonObject.optDouble("Freight");
						// One message is sent per row; the Handler runs it on the main thread and
						// shows whatever values the fields hold at that moment.
						hander.sendEmptyMessage(0);
					}
					// Called once after the loop so the list redraws with all the rows.
					adapter.notifyDataSetChanged();
					
				}else if("1".equals(status)){
					Ioc.getIoc().getLogger().d(msg);
					ToastUtil.showToast(this, msg);
				}else{
					Ioc.getIoc().getLogger().d("未知返回状态！");
				}
			} catch (JSONException e) {
			}
			break;
		// Delete result: on success the flag is set and the screen closes; otherwise only the
		// message is shown.
		case 1:
			try {
				JSONObject jsonObj = new JSONObject(content);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "msg");
				if("0".equals(status)){
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					/**
					 * 订单有变化标记，订单查看页面返回该更新列表
					 */
					App.isOrderChange = true;
					// Closing returns to the order list, which sees isOrderChange and refreshes.
					finish();
				}else{
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		// Confirm-receipt result, handled the same way as delete.
		case 2:
			try {
				JSONObject jsonObj = new JSONObject(content);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "msg");
				if("0".equals(status)){
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					/**
					 * 订单有变化标记，订单查看页面返回该更新列表
					 */
					App.isOrderChange = true;
					finish();
				}else{
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
			// Remind result: the server message is shown in both cases and the screen stays open.
			case 3:
				try {
					JSONObject jsonObj = new JSONObject(content);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "msg");
					if("0".equals(status)){
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
				break;
		}
	}

	/**
	 * Called for a failed request of any key; it closes the dialog and shows a generic network
	 * error.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		dismissProgressDialog();
		ToastUtil.showToast(this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}

	/**
	 * 显示内容
	 */
	public Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					// Goods total plus freight; for example 25.0 + 6.0 = 31.0 is shown as "¥31.00"
					// by the "0.00" pattern.
					Double allPrice = totalPrice + shipment;
					// 使用 java.text.DecimalFormat 类保留两位小数
					DecimalFormat df = new DecimalFormat("0.00");
					String result = df.format(allPrice);
					String result1 = df.format(shipment);

					tv_shipment.setText("¥" + result1);
					tv_price.setText("¥" + result);
					tv_userName.setText(userName);
					tv_phone.setText(phone);
					tv_address.setText(address);
					tv_store_title.setText(storeName);
					tv_order_shipment.setText("¥" + result1);
					// The paid amount is the intent's needPrice string shown unformatted, not the
					// total computed here.
					tv_order_price.setText("¥" + needPrice);
					tv_orderId.setText(orderId);
					tv_addTime.setText(addTime);
					tv_pay_time.setText(paymentTime);
					tv_pay_order.setText(paymentCode);
					break;
				// Nothing sends message 1, so this branch does nothing.
				case 1:
					break;

				}
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first, then the ids handled on this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_remind_delivery:
			remindDelivery();
			break;
			case R.id.bt_appraisal_del_order:
				delOrder();
				break;
			// Both logistics buttons open the same screen; the product list is passed as a
			// Serializable extra.
			case R.id.bt_view_logistics:case R.id.bt_last_view_logistics:
				Intent intentLogistics = new Intent(OrderDeliveryDetailActivity.this,OrderLogisticsInfoActivity.class);
				Bundle data = new Bundle();
				data.putSerializable("productList",productList);
				data.putString("storeName", storeName);
				data.putString("OrderId", orderId);
				intentLogistics.putExtras(data);
				startActivity(intentLogistics);
				break;
		case R.id.bt_appraisal_order:
			// The appraisal screen reads these capitalized keys, which differ from the ones this
			// screen was started with.
			Intent intentAppraisal = new Intent(OrderDeliveryDetailActivity.this,OrderUserGoAppraisalDetailActivity.class);
			intentAppraisal.putExtra("OrderID", orderId);
			intentAppraisal.putExtra("orderPayID", orderPayId);
			intentAppraisal.putExtra("StoreId", storeId);
			startActivity(intentAppraisal);
			break;
		case R.id.bt_ensure_receiver:
			ensureRecevier();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 删除订单
	 */
	public void delOrder(){
		// Key 1; the user id comes from SpUtils and defaults to an empty string when none is
		// stored.
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("orderId", orderId);
		params.put("userId", (String)SpUtils.get(this, "user_id", ""));
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx",
				"DelOrder", params, config, this);
	}
	/**   确认收货  */
	public void ensureRecevier(){
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// This sends orderPayId, not orderId, and asks for status "4", the waiting-for-appraisal
		// code.
		params.put("orderId", orderPayId);
		params.put("userId", (String)SpUtils.get(this, "user_id", ""));
		params.put("statusValue", "4");
		InternetConfig config = new InternetConfig();
		config.setKey(2);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx",
				"UpdateOrderStatus", params, config, this);
	}

	/**
	 * 提醒发货
	 */
	public void remindDelivery() {
		// Key 3; this service takes capitalized parameter names, unlike the other requests.
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("OrderID", orderId);
		params.put("StoreID", storeId);
		params.put("CustomerID", (String)SpUtils.get(this, "user_id", ""));
		InternetConfig config = new InternetConfig();
		config.setKey(3);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx",
				"SetRemindSend", params, config, this);
	}

}
