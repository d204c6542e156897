/*
 * Models one home-page banner image and converts a server JSON array into a list of them. Only
 * each element's ImgUrl is kept, in array order.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页轮播广告
 */
public class HomePageAdvertEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imgUrl;// 广告图片

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * 把广告 JSON Array转换成HomePageAdvertEntity集合
	 */
	public static List<HomePageAdvertEntity> getHomePageAdvertInfoByJson(JSONArray jsonArray) {
		List<HomePageAdvertEntity> list = new ArrayList<HomePageAdvertEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Elements must be JSONObjects or the cast throws; an empty array gives an empty list.
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			HomePageAdvertEntity advert = new HomePageAdvertEntity();
			advert.setImgUrl(JSONTool.getString(jsonObj, "ImgUrl"));
			list.add(advert);
		}
		return list;
	}
}
