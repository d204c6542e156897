/*
 * Uses one class for two levels. A top-level Order is a store order with status, price and store
 * fields. Each entry in its orderChild list is also an Order, but it is used only for a product
 * line's name, image, count, price, spec and product ID. getPayOrderByJson builds both levels from
 * one JSON array, so the fields that belong to the other level stay null.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺订单，及订单中的商品（orderChild）
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;// 店铺订单ID

	private String orderPayId;// 支付订单号

	private String storeId;// 店铺ID

	private String shopName;// 店铺名称

	/**
	 * Kept as the server's text, so compare it with strings such as "2", not with numbers.
	 */
	private String status;// 1待付款 2待发货 3待收货 4待评价 5已完成

	private String isCancel;// 已取消为"True"

	private String totalPrice;// 总价（含运费）

	private String shipment;// 运费

	/**
	 * Starts as an empty list, so getOrderChild is non-null unless setOrderChild is given null.
	 * Product-line Orders carry their own empty list too.
	 */
	private ArrayList<Order> orderChild = new ArrayList<Order>();// 订单商品

	private String content;// 商品名称

	private String pic;// 商品图片

	private String count;// 数量

	private String price;// 单价

	private String color;// 规格（HTML）

	private String productId;// 商品ID

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderPayId() {
		return orderPayId;
	}

	public void setOrderPayId(String orderPayId) {
		this.orderPayId = orderPayId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsCancel() {
		return isCancel;
	}

	public void setIsCancel(String isCancel) {
		this.isCancel = isCancel;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getShipment() {
		return shipment;
	}

	public void setShipment(String shipment) {
		this.shipment = shipment;
	}

	public ArrayList<Order> getOrderChild() {
		return orderChild;
	}

	public void setOrderChild(ArrayList<Order> orderChild) {
		this.orderChild = orderChild;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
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

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * 把订单 JSON Array（每个订单带ProductList）转换成Order集合
	 */
	public static List<Order> getPayOrderByJson(JSONArray jsonArray) {
		List<Order> list = new ArrayList<Order>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Elements must be JSONObjects or the cast throws; an empty array gives an empty list.
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			Order order = new Order();
			order.setId(JSONTool.getString(jsonObj, "ID"));
			order.setOrderPayId(JSONTool.getString(jsonObj, "OrderPayId"));
			order.setStoreId(JSONTool.getString(jsonObj, "StoreId"));
			// The server's StoreName lands in shopName, and Freight lands in shipment.
			order.setShopName(JSONTool.getString(jsonObj, "StoreName"));
			// Status and IsCancel are copied verbatim as text.
			order.setStatus(JSONTool.getString(jsonObj, "Status"));
			order.setIsCancel(JSONTool.getString(jsonObj, "IsCancel"));
			order.setTotalPrice(JSONTool.getString(jsonObj, "TotalPrice"));
			order.setShipment(JSONTool.getString(jsonObj, "Freight"));
			JSONArray productList = JSONTool.getJsonArray(jsonObj, "ProductList");
			ArrayList<Order> orderChild = new ArrayList<Order>();
			// Children are built in ProductList order.
			for (int j = 0; j < productList.length(); j++) {
				JSONObject jsonProduct = (JSONObject) productList.opt(j);
				// A child Order carries only product fields; its id, status and price totals stay
				// null.
				Order product = new Order();
				product.setContent(JSONTool.getString(jsonProduct, "ProductName"));
				// ProductName lands in content and Src lands in pic.
				product.setPic(JSONTool.getString(jsonProduct, "Src"));
				product.setCount(JSONTool.getString(jsonProduct, "Count"));
				product.setPrice(JSONTool.getString(jsonProduct, "Price"));
				product.setColor(JSONTool.getString(jsonProduct, "SpeRemark"));
				product.setProductId(JSONTool.getString(jsonProduct, "ProductId"));
				orderChild.add(product);
			}
			// For example, one order whose ProductList has two items gives a list of size 1 whose
			// orderChild has size 2.
			order.setOrderChild(orderChild);
			list.add(order);
		}
		return list;
	}
}
