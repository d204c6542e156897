/*
 * Models one favourite store and converts a server JSON array into a list of them in array order.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏的店铺
 */
public class Store implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;// 店铺ID

	private String shopName;// 店铺名称

	private String pic;// 店铺图片

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * 把店铺 JSON Array转换成Store集合
	 */
	public static List<Store> getStoreInfoByJson(JSONArray jsonArray) {
		List<Store> list = new ArrayList<Store>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Elements must be JSONObjects or the cast throws; an empty array gives an empty list.
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			Store store = new Store();
			store.setId(JSONTool.getString(jsonObj, "ID"));
			// StoreName fills shopName and Pic fills pic, so {"ID":"5","StoreName":"C"} gives id 5
			// and shopName C.
			store.setShopName(JSONTool.getString(jsonObj, "StoreName"));
			store.setPic(JSONTool.getString(jsonObj, "Pic"));
			list.add(store);
		}
		return list;
	}
}
