/*
 * Turns a JSON array of objects into ProductSpeListEntity instances, copying the AdImgAPP,
 * BuyCount and CityName strings of each element. The fields have no accessors, so only this
 * class's own code can read them.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductSpeListEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private String AdImgAPP;
	private String BuyCount;
	private String CityName;
	
	/**
	 * Returns one entity per array element, in array order, and an empty array yields an empty
	 * list. Each element is cast to JSONObject, so an element that is not an object throws
	 * ClassCastException.
	 */
	public static List<ProductSpeListEntity> getGoodsDetailByJson(JSONArray jsonArray){
		List<ProductSpeListEntity> list = new ArrayList<ProductSpeListEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
	        JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
	        ProductSpeListEntity productSpeListEntity = new ProductSpeListEntity();
	        productSpeListEntity.AdImgAPP = JSONTool.getString(jsonObj, "AdImgAPP");
	        productSpeListEntity.BuyCount = JSONTool.getString(jsonObj, "BuyCount");
	        productSpeListEntity.CityName=JSONTool.getString(jsonObj, "CityName");
	        list.add(productSpeListEntity);
		}
		return list;
		
	}
	

}
