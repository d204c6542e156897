/*
 * Models one top-level category and converts a server JSON array into a list of them, with one
 * entity per element in array order.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一级分类
 */
public class HomeFirstTypeEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;// 分类ID

	private String name;// 分类名称

	private String headImg;// 分类图片

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * 把一级分类 JSON Array转换成HomeFirstTypeEntity集合
	 */
	public static List<HomeFirstTypeEntity> getHomeFirstTypeByJson(JSONArray jsonArray) {
		List<HomeFirstTypeEntity> list = new ArrayList<HomeFirstTypeEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Elements must be JSONObjects, otherwise the cast throws ClassCastException. An empty
			// array yields an empty list.
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			HomeFirstTypeEntity firstType = new HomeFirstTypeEntity();
			// Reads the keys ID, Name and HeadImg, so {"ID":"3","Name":"A"} gives id 3 and name A.
			firstType.setId(JSONTool.getString(jsonObj, "ID"));
			firstType.setName(JSONTool.getString(jsonObj, "Name"));
			firstType.setHeadImg(JSONTool.getString(jsonObj, "HeadImg"));
			list.add(firstType);
		}
		return list;
	}
}
