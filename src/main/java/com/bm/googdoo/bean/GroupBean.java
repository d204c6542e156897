/*
 * Represents one store's group of shopping cart products and builds such groups from server JSON.
 * The static parser walks the outer array store by store, turning each ProductList entry into a
 * ProductListBean with its raw strings, while separately summing quantities and quantity times
 * price for that store. Those sums become the group's allCount and totalPrice strings; the check
 * flag and txt are left at their defaults for callers to set.
 */
package com.bm.googdoo.bean;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBean implements Serializable {

	private boolean ischeck;
	private String txt;
	private String allCount;
	private List<ProductListBean> productList;
	public String storeId;
	private String totalPrice;
	public String storeName;
	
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
	public String getAllCount() {
		return allCount;
	}
	public void setAllCount(String allCount) {
		this.allCount = allCount;
	}
	/**
	 * @return the productList
	 */
	public List<ProductListBean> getProductList() {
		return productList;
	}
	/**
	 * @param productList the productList to set
	 */
	public void setProductList(List<ProductListBean> productList) {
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
	 * @return the totalPrice
	 */
	public String getTotalPrice() {
		return totalPrice;
	}
	/**
	 * @param totalPrice the totalPrice to set
	 */
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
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
	 * Returns one GroupBean per element of jsonArray, in the same order; an empty array gives an
	 * empty list. Each element is cast to JSONObject, so a non-object element throws
	 * ClassCastException.
	 */
	public static List<GroupBean> getGetShoppingCartListInfoByJson(JSONArray jsonArray) {
		JSONObject jsonObj;
		List<GroupBean> list = new ArrayList<GroupBean>();
		double totalPrice = 0;
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObj = (JSONObject) jsonArray.opt(i);
			GroupBean group = new GroupBean();
			JSONArray productList = JSONTool.getJsonArray(jsonObj, "ProductList");
			List<ProductListBean> listson = new ArrayList<ProductListBean>();
			double productPrice = 0;
			// Reset for each store, so a group's count and price cover only its own products.
			int allCount = 0;
			for (int j = 0; j < productList.length(); j++) {
				JSONObject jsonProduct = (JSONObject) productList.opt(j);
				ProductListBean productson = new ProductListBean();
				String count = JSONTool.getString(jsonProduct, "Count");
				String iD = JSONTool.getString(jsonProduct, "ID");
				String inventory = JSONTool.getString(jsonProduct, "Inventory");
				String name = JSONTool.getString(jsonProduct, "Name");
				String price = JSONTool.getString(jsonProduct, "Price");
				String productID = JSONTool.getString(jsonProduct, "ProductID");
				String speText = JSONTool.getString(jsonProduct, "SpeText");
				String src = JSONTool.getString(jsonProduct, "Src");
				// The strings above are copied unchanged into the bean, while these numeric reads
				// feed the totals: optInt gives 0 for a missing or non-numeric Count, and
				// optDouble gives NaN for a missing or non-numeric Price, which then makes
				// BigDecimal.valueOf below throw NumberFormatException.
				int quantity = jsonProduct.optInt("Count");
				double unitPrice = jsonProduct.optDouble("Price");
				allCount += quantity;
				// For Count 3 and Price 19.9 this adds 3 to allCount and roughly 59.7 to
				// productPrice; the small double error is removed by the rounding below.
				productPrice += quantity * unitPrice;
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
 			
			totalPrice += productPrice;
			group.setProductList(listson);

			String STOREID = JSONTool.getString(jsonObj, "StoreId");
			String storeName = JSONTool.getString(jsonObj, "StoreName");
			
			group.setStoreId(STOREID);
			group.setStoreName(storeName);
			// Stored in yuan to the cent, so 17 is stored as "17.00" and 3 × 19.9 as "59.70".
			group.setTotalPrice(BigDecimal.valueOf(productPrice).setScale(2, RoundingMode.HALF_UP).toPlainString());
			// Stored as text; two products with counts 2 and 3 give "5".
			group.setAllCount(allCount+"");
			list.add(group);
		}
		return list;
	}
}
