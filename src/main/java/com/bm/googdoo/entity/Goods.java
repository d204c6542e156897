/*
 * Represents a product summary for listings, keeping its id, image address, store name, product
 * name and two prices as strings. The static factory reads each JSON object of an array through
 * JSONTool.getString, maps the server keys onto differently named fields and collects the results
 * in array order.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
* 类说明	商品详情类
 */
public class Goods implements Serializable {

	private static final long serialVersionUID = 2479454658395157516L;

	private String id;// 商品的ID

	private String pic;// 商品的图片地址

	private String shopName;// 店铺名称

	private String content;// 商品名称

	private String nowPrice;// 当前价格

	private String befoPrice;// 原价

	/**
	 * Leaves every field null; getGoodsInfoByJson starts from this and fills the fields through
	 * setters.
	 */
	public Goods() {
	}

	public Goods(String id, String pic, String shopName, String content,
			String nowPrice, String befoPrice) {
		this.id = id;
		this.pic = pic;
		this.shopName = shopName;
		this.content = content;
		this.nowPrice = nowPrice;
		this.befoPrice = befoPrice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getBefoPrice() {
		return befoPrice;
	}

	public void setBefoPrice(String befoPrice) {
		this.befoPrice = befoPrice;
	}

	/**
	 * 把goodsinfo json Array转换成goods集合
	 */
	public static List<Goods> getGoodsInfoByJson(JSONArray jsonArray) {
		List<Goods> list = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// A non-object element makes the cast throw ClassCastException and stops the
			// conversion.
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			Goods g = new Goods();
			JSONTool.getString(jsonObj, "Address");
			String id = JSONTool.getString(jsonObj, "ID");
			// Key renaming happens here: MarketPrice goes to befoPrice, Price to nowPrice, AdImg
			// to pic, StoreName to shopName and Name to content.
			String marketPrice = JSONTool.getString(jsonObj, "MarketPrice");
			String shopName = JSONTool.getString(jsonObj, "StoreName");
			String price = JSONTool.getString(jsonObj, "Price");
			String imgUrl = JSONTool.getString(jsonObj, "AdImg");
			String content = JSONTool.getString(jsonObj, "Name");
			g.setId(id);
			g.setPic(imgUrl);
			g.setNowPrice(price);
			g.setBefoPrice(marketPrice);
			g.setShopName(shopName);
			g.setContent(content);
			list.add(g);
		}
		return list;
	}
}
