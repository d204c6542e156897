/*
 * Models one product in the home page listing, keeping nine JSON values as strings.
 * getHomePageProductByJson reads the same-named keys from each object of an array through
 * JSONTool.getString and fills one new entity per element, keeping array order.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页商品实体类
 * 
 */
public class HomePageProductEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Field names match the JSON keys exactly, including capitalisation, which is why the setters
	 * can assign without this: their parameter names start in lower case and do not shadow the
	 * fields.
	 */
	private String BuyCount; // 购买人数
	private String HeadImgAPP; // 图片
	private String ID; // 商品ID
	private String Intro; // 简单描述
	/**
	 * Unlike ClassifyNewProductEntity, this entity carries MarketPrice alongside Price, so both
	 * the original and the current price come back from the same object.
	 */
	private String MarketPrice; // 原价
	private String Name; // 商品名
	private String Price; // 现价
	private String ProCategoryId; // 商品类目
	private String StoreId; // 店铺ID

	public String getBuyCount() {
		return BuyCount;
	}

	public void setBuyCount(String buyCount) {
		BuyCount = buyCount;
	}

	public String getHeadImgAPP() {
		return HeadImgAPP;
	}

	public void setHeadImgAPP(String headImgAPP) {
		HeadImgAPP = headImgAPP;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public String getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		MarketPrice = marketPrice;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getProCategoryId() {
		return ProCategoryId;
	}

	public void setProCategoryId(String proCategoryId) {
		ProCategoryId = proCategoryId;
	}

	public String getStoreId() {
		return StoreId;
	}

	public void setStoreId(String storeId) {
		StoreId = storeId;
	}

	/**
	 * 把homePageProduct JSON Array转换成HomePageProductEntity集合打包数据
	 */
	public static List<HomePageProductEntity> getHomePageProductByJson(
			JSONArray jsonArray) {
		// An empty array gives an empty list; a null array throws on length() before any entity is
		// built.
		List<HomePageProductEntity> list = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// A non-object element makes the cast throw ClassCastException, so one bad entry
			// prevents the whole list from being returned.
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			HomePageProductEntity homePageProduct = new HomePageProductEntity();

			String buyCount = JSONTool.getString(jsonObj, "BuyCount");
			String headImgAPP = JSONTool.getString(jsonObj, "HeadImgAPP");
			String iD = JSONTool.getString(jsonObj, "ID");
			String marketPrice = JSONTool.getString(jsonObj, "MarketPrice");
			String name = JSONTool.getString(jsonObj, "Name");
			String price = JSONTool.getString(jsonObj, "Price");
			String proCategoryId = JSONTool.getString(jsonObj, "ProCategoryId");
			String storeId = JSONTool.getString(jsonObj, "StoreId");
			// The Intro value is read into a local named info and then handed to setIntro.
			String info = JSONTool.getString(jsonObj, "Intro");

			homePageProduct.setBuyCount(buyCount);
			homePageProduct.setHeadImgAPP(headImgAPP);
			homePageProduct.setID(iD);
			homePageProduct.setMarketPrice(marketPrice);
			homePageProduct.setName(name);
			homePageProduct.setPrice(price);
			homePageProduct.setProCategoryId(proCategoryId);
			homePageProduct.setStoreId(storeId);
			homePageProduct.setIntro(info);
			list.add(homePageProduct);
		}
		return list;
	}
}
