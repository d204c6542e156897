/*
 * Buy-now variant of order confirmation. It keeps the same screen and response handling, but both
 * requests send one product's id, spec id and count from the intent in place of cart ids, and call
 * the ByProduct methods.
 */
package com.bm.googdoo.activity;

import com.bm.googdoo.utils.SpUtils;

import java.util.LinkedHashMap;

/**
 * 确认订单（立即购买）
 */
public class OrderAffirmActivity1 extends OrderAffirmActivity {

	@Override
	protected void getOrderConfirmInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", (String) SpUtils.get(this, "user_id", ""));
		putProduct(params);
		orderWebService("GetOrderConfirmInfoByProduct", params, 0);
	}

	@Override
	protected void submitOrder(String addressId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", (String) SpUtils.get(this, "user_id", ""));
		params.put("addressId", addressId);
		putProduct(params);
		orderWebService("SubmitOrderByProduct", params, 1);
	}

	/**
	 * Adds the three product fields shared by both requests; the "goodsId", "spid" and "amount"
	 * extras are read as strings.
	 */
	private void putProduct(LinkedHashMap<String, String> params) {
		params.put("pId", getIntent().getStringExtra("goodsId"));
		params.put("speId", getIntent().getStringExtra("spid"));
		params.put("count", getIntent().getStringExtra("amount"));
	}
}
