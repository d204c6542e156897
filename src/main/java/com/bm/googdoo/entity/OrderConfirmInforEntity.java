/*
 * Holds the values shown when confirming an order, namely address, city, freight, ID, integral,
 * integral percent, mobile and name, all as strings. getGetOrderConfirmInfoByJson reads these
 * eight keys from a single JSON object through JSONTool.getString and wraps the one resulting
 * entity in a list.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderConfirmInforEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fields are public and also exposed by getters and setters, so outside code may read or
	 * change them either way.
	 */
	public String address; // 地址
	public String city; // 城市
	public String freight; // 运费
	public String iD; // ID
	public String integral; // 积分
	public String integralPercent; // 积分券比例
	public String mobile; // 电话
	public String name; // 名称

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	/**
	 * The accessors for iD are named getiD and setiD, following the field name exactly rather than
	 * getID as in the other entity classes.
	 */
	public String getiD() {
		return iD;
	}

	public void setiD(String iD) {
		this.iD = iD;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getIntegralPercent() {
		return integralPercent;
	}

	public void setIntegralPercent(String integralPercent) {
		this.integralPercent = integralPercent;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 把getOrderConfirmInfo JSON对象转换成只含一个OrderConfirmInforEntity的集合
	 */
	public static List<OrderConfirmInforEntity> getGetOrderConfirmInfoByJson(
			JSONObject jsonObj) {

		// When the method returns normally, this list holds exactly one entity built from the one
		// object passed in.
		List<OrderConfirmInforEntity> list = new ArrayList<>();

		OrderConfirmInforEntity orderConfirm = new OrderConfirmInforEntity();

		String address = JSONTool.getString(jsonObj, "Address");
		String city = JSONTool.getString(jsonObj, "City");
		String freight = JSONTool.getString(jsonObj, "Freight");
		String iD = JSONTool.getString(jsonObj, "ID");
		String integral = JSONTool.getString(jsonObj, "Integral");
		String integralPercent = JSONTool.getString(jsonObj, "IntegralPercent");
		String mobile = JSONTool.getString(jsonObj, "Mobile");
		String name = JSONTool.getString(jsonObj, "Name");

		orderConfirm.setAddress(address);
		orderConfirm.setCity(city);
		orderConfirm.setFreight(freight);
		orderConfirm.setiD(iD);
		orderConfirm.setIntegral(integral);
		orderConfirm.setIntegralPercent(integralPercent);
		orderConfirm.setMobile(mobile);
		orderConfirm.setName(name);
		// Wrapping the single entity in a list gives callers the same List shape that the
		// array-based factories in the other entity classes return.
		list.add(orderConfirm);
		return list;
	}
}
