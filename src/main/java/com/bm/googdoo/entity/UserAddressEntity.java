/*
 * Models one delivery address, holding both a display string and the province, city and district
 * codes. It converts a server JSON array into a list of them in array order.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址
 */
public class UserAddressEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Exposed through getID and setID.
	 */
	private String iD;// 地址ID

	private String name;// 收货人

	private String phone;// 联系电话

	/**
	 * address and addressDetail are separate server fields, and neither is derived from the other
	 * here.
	 */
	private String address;// 完整地址

	private String addressDetail;// "省 市 区,详细地址"

	/**
	 * The three codes are stored as text exactly as received.
	 */
	private String provinceId;// 省编码

	private String cityId;// 市编码

	private String areaId;// 区编码

	public String getID() {
		return iD;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	/**
	 * 把收货地址 JSON Array转换成UserAddressEntity集合
	 */
	public static List<UserAddressEntity> getUserAddressInfoByJson(JSONArray jsonArray) {
		List<UserAddressEntity> list = new ArrayList<UserAddressEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Elements must be JSONObjects or the cast throws; an empty array gives an empty list.
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			UserAddressEntity address = new UserAddressEntity();
			// Each key is its field name with a capital first letter. For example,
			// {"ID":"9","Name":"N","Phone":"P"} gives iD 9, name N and phone P.
			address.setID(JSONTool.getString(jsonObj, "ID"));
			address.setName(JSONTool.getString(jsonObj, "Name"));
			address.setPhone(JSONTool.getString(jsonObj, "Phone"));
			address.setAddress(JSONTool.getString(jsonObj, "Address"));
			address.setAddressDetail(JSONTool.getString(jsonObj, "AddressDetail"));
			address.setProvinceId(JSONTool.getString(jsonObj, "ProvinceId"));
			address.setCityId(JSONTool.getString(jsonObj, "CityId"));
			address.setAreaId(JSONTool.getString(jsonObj, "AreaId"));
			list.add(address);
		}
		return list;
	}
}
