/*
 * Represents one store's group of products for order confirmation and parses such groups from
 * server JSON. The static parser copies each product's fields as strings into
 * OrderAffirmProductListBean objects and each store's id, name and freight into the group, doing
 * no arithmetic or validation. The check flag and txt stay at their defaults until a caller sets
 * them.
 */
package com.bm.googdoo.bean;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderAffirmGroupBean  implements Serializable{

	private boolean ischeck;
	private String txt;
	private List<OrderAffirmProductListBean> productList;
	public String storeId;
	public String storeName;
	public String freight;

	public boolean isIscheck() {
		return ischeck;
	}
	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public String getTxt() {
		return txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getFreight() {
		return freight;
	}


	public void setFreight(String freight) {
		this.freight = freight;
	}
	/**
	 * @return the productList
	 */
	public List<OrderAffirmProductListBean> getProductList() {
		return productList;
	}
	/**
	 * @param productList the productList to set
	 */
	public void setProductList(List<OrderAffirmProductListBean> productList) {
		this.productList = productList;
	}
	/**
	 * @return the storeId
	 */
	public String getStoreId() {
		return storeId;
	}
	/**
	 * @param storeId the storeId to set
	 */
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	/**
	 * @return the storeName
	 */
	public String getStoreName() {
		return storeName;
	}
	/**
	 * @param storeName the storeName to set
	 */
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	private static final long serialVersionUID = 1L;


	/**
	 * Returns one group per element of jsonArray in the same order, each holding its products in
	 * the order of its ProductList; an empty array gives an empty list. An element that is not a
	 * JSONObject throws ClassCastException at the cast.
	 */
	public static List<OrderAffirmGroupBean> getGetShoppingCartListInfoByJson(JSONArray jsonArray) {
		JSONObject jsonObj;
		List<OrderAffirmGroupBean> list = new ArrayList<OrderAffirmGroupBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObj = (JSONObject) jsonArray.opt(i);
			// A fresh group and product list are made for each store, so products never carry over
			// between stores.
			OrderAffirmGroupBean group = new OrderAffirmGroupBean();
			JSONArray productList = JSONTool.getJsonArray(jsonObj, "ProductList");
			List<OrderAffirmProductListBean> listson = new ArrayList<OrderAffirmProductListBean>();
			for (int j = 0; j < productList.length(); j++) {
				JSONObject jsonProduct = (JSONObject) productList.opt(j);
				OrderAffirmProductListBean productson = new OrderAffirmProductListBean();
				// Count and Price stay strings here, unlike the cart parser in GroupBean, so no
				// totals are computed and malformed numbers pass through unchanged to whatever
				// displays or sums them.
				String count = JSONTool.getString(jsonProduct, "Count");
				String iD = JSONTool.getString(jsonProduct, "ID");
				String inventory = JSONTool.getString(jsonProduct, "Inventory");
				String name = JSONTool.getString(jsonProduct, "Name");
				String price = JSONTool.getString(jsonProduct, "Price");
				String productID = JSONTool.getString(jsonProduct, "ProductID");
				String speText = JSONTool.getString(jsonProduct, "SpeText");
				String src = JSONTool.getString(jsonProduct, "Src");
				productson.setCount(count);
				productson.setiD(iD);
				productson.setInventory(inventory);
				productson.setName(name);
				productson.setPrice(price);
				productson.setProductID(productID);
				productson.setSpeText(speText);
				productson.setSrc(src);
				listson.add(productson);
			}

			group.setProductList(listson);

			// Freight is kept as the raw JSON string; the group holds no computed total that
			// includes it.
			String freight = JSONTool.getString(jsonObj, "Freight");
			String STOREID = JSONTool.getString(jsonObj, "StoreId");
			String storeName = JSONTool.getString(jsonObj, "StoreName");

			group.setStoreId(STOREID);
			group.setStoreName(storeName);
			group.setFreight(freight);
			list.add(group);
		}
		return list;
	}

}
