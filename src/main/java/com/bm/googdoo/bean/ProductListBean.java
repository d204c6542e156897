/*
 * Holds one cart item plus a local selection flag. All values are plain strings, and the class is
 * Serializable so whole items can be written to a stream or a Bundle.
 */
package com.bm.googdoo.bean;

import java.io.Serializable;

/**
 * 购物车中的一件商品
 */
public class ProductListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts false for every new instance.
	 */
	private boolean ischeck;// 是否选中

	/**
	 * Numbers are kept as text, so count, inventory and price must be parsed before any arithmetic
	 * or comparison. For example, count "2" times price "9.50" gives 19.00.
	 */
	private String count;// 数量

	private String iD;// 购物车ID

	private String inventory;// 库存

	private String name;// 商品名称

	private String price;// 单价

	private String productID;// 商品ID

	private String speText;// 规格

	private String src;// 商品图片

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getiD() {
		return iD;
	}

	public void setiD(String iD) {
		this.iD = iD;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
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

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getSpeText() {
		return speText;
	}

	public void setSpeText(String speText) {
		this.speText = speText;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}
}
