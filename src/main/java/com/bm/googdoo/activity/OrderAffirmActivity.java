/*
 * Order confirmation for cart items. It loads the default address and the goods grouped by store
 * from the order web service, shows them in an expanded list with a total, and submits the order.
 * Requests go through orderWebService with key 0 for loading and key 1 for submitting, and ok()
 * routes by that key. Subclasses replace only getOrderConfirmInfo and submitOrder to change
 * request parameters and keep display and response handling. The address block opens the address
 * manager, and the info reloads on return.
 */
package com.bm.googdoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.adapter.OrderConfirmAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.bean.OrderAffirmGroupBean;
import com.bm.googdoo.bean.OrderAffirmProductListBean;
import com.bm.googdoo.entity.OrderConfirmInforEntity;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单（购物车结算）
 */
public class OrderAffirmActivity extends BaseActivity {
	private LinearLayout ll_order_address;
	private TextView tv_address_name, tv_address_phone, tv_address_detail, tv_no_address, tv_affirm_total;
	private Button btn_submit_order;
	private ExpandableListView elv_order_goods;
	private OrderConfirmAdapter adapter;
	/**
	 * Owned here and shared with the adapter, so it is cleared and refilled in place, never
	 * replaced.
	 */
	private List<OrderAffirmGroupBean> groups = new ArrayList<OrderAffirmGroupBean>();
	/**
	 * Maps each group's text (its store name) to its products, for the adapter's child rows.
	 */
	private Map<String, List<OrderAffirmProductListBean>> chiles = new HashMap<String, List<OrderAffirmProductListBean>>();
	/**
	 * Last loaded confirmation info; its id is the address id sent on submit, and submit does
	 * nothing until it is loaded.
	 */
	private OrderConfirmInforEntity info;
	/**
	 * Set when the address screen opens, so onResume reloads only after coming back from there.
	 */
	private boolean toAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_affirm);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("确认订单");
		ll_order_address = (LinearLayout) findViewById(R.id.ll_order_address);
		ll_order_address.setOnClickListener(this);
		tv_address_name = (TextView) findViewById(R.id.tv_address_name);
		tv_address_phone = (TextView) findViewById(R.id.tv_address_phone);
		tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
		tv_no_address = (TextView) findViewById(R.id.tv_no_address);
		tv_affirm_total = (TextView) findViewById(R.id.tv_affirm_total);
		btn_submit_order = (Button) findViewById(R.id.btn_submit_order);
		btn_submit_order.setOnClickListener(this);
		elv_order_goods = (ExpandableListView) findViewById(R.id.elv_order_goods);
		// Hides the default expand/collapse arrow.
		elv_order_goods.setGroupIndicator(null);
		adapter = new OrderConfirmAdapter(this, groups, chiles);
		elv_order_goods.setAdapter(adapter);
		getOrderConfirmInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从地址管理返回后重新获取默认地址
		if (toAddress) {
			toAddress = false;
			// Clears the shared address-change flag, since the reload below picks up the new
			// address.
			App.isAddressChange = false;
			getOrderConfirmInfo();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_order_address:
			toAddress = true;
			startActivity(new Intent(this, UserAddressActivity.class));
			break;
		case R.id.btn_submit_order:
			// Ignored until the first load has succeeded; the id is empty when there is no
			// address.
			if (info != null) {
				submitOrder(info.getiD());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取确认订单信息
	 */
	protected void getOrderConfirmInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", (String) SpUtils.get(this, "user_id", ""));
		// The cart ids come from the "cartId" extra, so this screen must be started with extras.
		params.put("cartIds", getIntent().getExtras().getString("cartId"));
		orderWebService("GetOrderConfirmInfo", params, 0);
	}

	/**
	 * 提交订单
	 */
	protected void submitOrder(String addressId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", (String) SpUtils.get(this, "user_id", ""));
		params.put("addressId", addressId);
		params.put("cartIds", getIntent().getExtras().getString("cartId"));
		orderWebService("SubmitOrder", params, 1);
	}

	/**
	 * Shared by both requests: it shows the dialog, tags the request with key and posts it; ok or
	 * err closes the dialog.
	 */
	protected void orderWebService(String method, LinkedHashMap<String, String> params, int key) {
		showProgressDialog(this);
		InternetConfig config = new InternetConfig();
		config.setKey(key);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx", method, params, config, this);
	}

	private void showOrderConfirmInfo(JSONObject data) {
		// Only the first parsed entry is used.
		info = OrderConfirmInforEntity.getGetOrderConfirmInfoByJson(data).get(0);
		// An empty id means there is no default address, so the hint shows and the name and
		// address lines are blank.
		boolean hasAddress = !TextUtils.isEmpty(info.getiD());
		tv_no_address.setVisibility(hasAddress ? View.GONE : View.VISIBLE);
		tv_address_name.setText(hasAddress ? "收货人：" + info.getName() : "");
		tv_address_phone.setText(info.getMobile());
		tv_address_detail.setText(hasAddress ? "收货地址：" + info.getCity() + info.getAddress() : "");

		groups.clear();
		chiles.clear();
		// The total starts from the freight and adds count × price for each product. For example,
		// freight 10 plus 2 × 15.5 plus 1 × 3 gives 44.0.
		double total = Double.parseDouble(info.getFreight());
		for (OrderAffirmGroupBean group : OrderAffirmGroupBean.getGetShoppingCartListInfoByJson(JSONTool.getJsonArray(data, "StoreList"))) {
			// The store name becomes the map key, so groups with the same name share one entry
			// holding the later group's products.
			group.setTxt(group.getStoreName());
			groups.add(group);
			chiles.put(group.getTxt(), group.getProductList());
			for (OrderAffirmProductListBean product : group.getProductList()) {
				total += Integer.parseInt(product.getCount()) * Double.parseDouble(product.getPrice());
			}
		}
		// Notified before expanding so the list knows the new group count.
		adapter.notifyDataSetChanged();
		for (int i = 0; i < groups.size(); i++) {
			elv_order_goods.expandGroup(i);
		}
		// Two decimals, e.g. 44.0 is shown as "合计：¥44.00".
		tv_affirm_total.setText("合计：¥" + new DecimalFormat("0.00").format(total));
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		try {
			JSONObject jo = new JSONObject(entry.getContentAsString());
			String status = JSONTool.getString(jo, "status");
			String msg = JSONTool.getString(jo, "msg");
			// Any status other than "0" shows the server message and stops, for both keys.
			if (!"0".equals(status)) {
				ToastUtil.showToast(this, msg);
				return;
			}
			JSONObject data = JSONTool.getJsonObject(jo, "data");
			switch (entry.getKey()) {
			case 0:
				showOrderConfirmInfo(data);
				break;
			case 1:
				// Flags other screens to reload. The pay screen then opens with the pay id, the
				// price and the product name, and this screen closes.
				App.isNew = true;
				App.isOrderChange = true;
				Intent intent = new Intent(this, OrderPayActivity.class);
				intent.putExtra("ORDERPAYID", JSONTool.getString(data, "OrderPayId"));
				// Reformatted to two decimals, e.g. "12.5" becomes "12.50".
				intent.putExtra("TOTALPRICE", new DecimalFormat("0.00").format(Double.parseDouble(JSONTool.getString(data, "TotalPrice"))));
				intent.putExtra("PROCUCTNAME", JSONTool.getString(data, "ProductName"));
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		} catch (JSONException e) {
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		dismissProgressDialog();
		ToastUtil.showToast(this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}
}
