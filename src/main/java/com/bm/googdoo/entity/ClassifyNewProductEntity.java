/*
 * Holds one product entry from a category new-products listing, with every field kept as a string
 * as read from JSON. The static factory walks a JSONArray, reads nine keys from each element
 * through JSONTool.getString, copies them into a fresh entity through the setters and returns the
 * entities in array order. Instances implement Serializable, so they can be written and read with
 * Java serialization.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类新品集合类
 * 
 */
public class ClassifyNewProductEntity implements Serializable {
	/**
	 * Declared explicitly so the serialization identity does not depend on a hash the JVM would
	 * otherwise compute from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String buyCount;// 购买人数

	private String discussCount;// 商品评论总量

	private String headImgAPP;// 详细页图片

	/**
	 * The field name iD holds the JSON key ID and is reached through getID and setID.
	 */
	private String iD;// 商品ID

	private String intro;// 简单描述

	private String name;// 商品名称

	private String price;// 售价

	private String proCategoryId;// 商品类目

	private String storeId;// 店铺ID

	public String getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	public String getDiscussCount() {
		return discussCount;
	}

	public void setDiscussCount(String discussCount) {
		this.discussCount = discussCount;
	}

	public String getHeadImgAPP() {
		return headImgAPP;
	}

	public void setHeadImgAPP(String headImgAPP) {
		this.headImgAPP = headImgAPP;
	}

	public String getID() {
		return iD;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProCategoryId() {
		return proCategoryId;
	}

	public void setProCategoryId(String proCategoryId) {
		this.proCategoryId = proCategoryId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * 把ClassifyNewProduct JSON
	 * Array转换成ClassifyNewProductEntity集合打包数据
	 */
	public static List<ClassifyNewProductEntity> getClassifyNewProductByJson(
			JSONArray jsonArray) {
		// An empty JSONArray yields an empty list, never null; a null array throws when length()
		// is called, before any entity is built.
		List<ClassifyNewProductEntity> list = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// opt returns the element at i without checking its type; the cast then throws
			// ClassCastException if an element is not a JSON object, and the whole conversion is
			// abandoned with no partial list returned.
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			ClassifyNewProductEntity classifyNewProduct = new ClassifyNewProductEntity();
			String buyCount = JSONTool.getString(jsonObj, "BuyCount");
			String discussCount = JSONTool.getString(jsonObj, "DiscussCount");
			String headImgAPP = JSONTool.getString(jsonObj, "HeadImgAPP");
			String iD = JSONTool.getString(jsonObj, "ID");
			String intro = JSONTool.getString(jsonObj, "Intro");
			String name = JSONTool.getString(jsonObj, "Name");
			String price = JSONTool.getString(jsonObj, "Price");
			String proCategoryId = JSONTool.getString(jsonObj, "ProCategoryId");
			String storeId = JSONTool.getString(jsonObj, "StoreId");
			classifyNewProduct.setBuyCount(buyCount);
			classifyNewProduct.setDiscussCount(discussCount);
			classifyNewProduct.setHeadImgAPP(headImgAPP);
			classifyNewProduct.setID(iD);
			classifyNewProduct.setIntro(intro);
			classifyNewProduct.setName(name);
			classifyNewProduct.setPrice(price);
			classifyNewProduct.setProCategoryId(proCategoryId);
			classifyNewProduct.setStoreId(storeId);
			list.add(classifyNewProduct);
		}
		return list;
	}

}
