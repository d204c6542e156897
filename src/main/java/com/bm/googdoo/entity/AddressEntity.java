/*
 * Models one province, city or district and builds a list of them from a server JSON array,
 * keeping the array order.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省、市、区
 */
public class AddressEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;// 地区ID

	public String areaName;// 地区名称

	private String sz_code;// 地区编码

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getSz_code() {
		return sz_code;
	}

	public void setSz_code(String sz_code) {
		this.sz_code = sz_code;
	}

	/**
	 * 把省、市、区 JSON Array转换成AddressEntity集合
	 */
	public static List<AddressEntity> getGetProvinceAllInfoByJson(JSONArray jsonArray) {
		List<AddressEntity> list = new ArrayList<AddressEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// opt returns null past the end, and the cast throws ClassCastException if an element
			// is not a JSONObject.
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			AddressEntity address = new AddressEntity();
			// The server keys are ID, AreaName and sz_code; an empty array yields an empty list.
			address.setId(JSONTool.getString(jsonObj, "ID"));
			address.setAreaName(JSONTool.getString(jsonObj, "AreaName"));
			address.setSz_code(JSONTool.getString(jsonObj, "sz_code"));
			list.add(address);
		}
		return list;
	}
}
