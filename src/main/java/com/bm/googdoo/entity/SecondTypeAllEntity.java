/*
 * Models one second-level category and converts a server JSON array into a list of them in array
 * order.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二级分类
 */
public class SecondTypeAllEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sid;// 二级分类ID

	private String name;// 分类名称

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 把二级分类 JSON Array转换成SecondTypeAllEntity集合
	 */
	public static List<SecondTypeAllEntity> getGetSecondTypeAllInfoByJson(JSONArray jsonArray) {
		List<SecondTypeAllEntity> list = new ArrayList<SecondTypeAllEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Elements must be JSONObjects or the cast throws; an empty array gives an empty list.
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			SecondTypeAllEntity secondType = new SecondTypeAllEntity();
			// The server key ID fills sid, so {"ID":"12","Name":"B"} gives sid 12 and name B.
			secondType.setSid(JSONTool.getString(jsonObj, "ID"));
			secondType.setName(JSONTool.getString(jsonObj, "Name"));
			list.add(secondType);
		}
		return list;
	}
}
