/*
 * Holds one product waiting for a review. The parser fills the product fields from an order's
 * JSON, while the review text and photo list start null and are filled later through their
 * setters. Unlike most of the entities here, it is not Serializable.
 */
package com.bm.googdoo.entity;

import android.graphics.Bitmap;

import com.bm.googdoo.utils.JSONTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待评价的商品（评价内容和晒图由用户填写）
 */
public class AppraisalProduct {

	private String productId;// 商品ID

	/**
	 * Filled from StoreName, not from a product title.
	 */
	private String title;// 店铺名称

	/**
	 * Filled from ProductName.
	 */
	private String content;// 商品名称

	private String price;// 单价

	/**
	 * Filled from SpeRemark.
	 */
	private String color;// 规格（HTML）

	private String count;// 数量

	private String src;// 商品图片

	/**
	 * Never set by the parser, so it stays null until setComment is called.
	 */
	private String comment;// 评价内容

	/**
	 * Never set by the parser, so it stays null until setDataList is called. The list is then kept
	 * by reference.
	 */
	private List<Bitmap> dataList;// 晒图（最后一张是添加按钮）

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<Bitmap> getDataList() {
		return dataList;
	}

	public void setDataList(List<Bitmap> dataList) {
		this.dataList = dataList;
	}

	/**
	 * 把订单商品 JSON Array转换成AppraisalProduct集合
	 */
	public static List<AppraisalProduct> getAppraisalProductByJson(JSONArray jsonArray) {
		List<AppraisalProduct> list = new ArrayList<AppraisalProduct>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element must be a JSONObject or the cast throws. An empty array gives an empty
			// list, and the output keeps the array order.
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			AppraisalProduct product = new AppraisalProduct();
			// For example, {"ProductId":"7","StoreName":"S","ProductName":"P"} gives productId 7,
			// title S and content P.
			product.setProductId(JSONTool.getString(jsonObj, "ProductId"));
			product.setTitle(JSONTool.getString(jsonObj, "StoreName"));
			product.setContent(JSONTool.getString(jsonObj, "ProductName"));
			product.setPrice(JSONTool.getString(jsonObj, "Price"));
			product.setColor(JSONTool.getString(jsonObj, "SpeRemark"));
			product.setCount(JSONTool.getString(jsonObj, "Count"));
			product.setSrc(JSONTool.getString(jsonObj, "Src"));
			list.add(product);
		}
		return list;
	}
}
