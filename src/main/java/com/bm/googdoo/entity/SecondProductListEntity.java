/*
 * Holds one product's summary fields as strings with plain getters and setters, and provides two
 * static parsers that build a list of these from a JSON array. Both parsers read the same eight
 * keys from each element through JSONTool.getString: BuyCount, DiscussCount, HeadImgAPP, ID, Name,
 * Price, ProCategoryId and StoreId. They store the values through the setters and keep array
 * order.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecondProductListEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String getBuyCount() {
		return buyCount;
	}
	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}
	public String getDiscussCount() {
		return discussCount;
	}
	public void setDiscussCount(String discussCount) {
		this.discussCount = discussCount;
	}
	public String getHeadImgAPP() {
		return headImgAPP;
	}
	public void setHeadImgAPP(String headImgAPP) {
		this.headImgAPP = headImgAPP;
	}
	/**
	 * The accessor pair is named getiD/setiD after the field iD, and callers must use exactly
	 * these names.
	 */
	public String getiD() {
		return iD;
	}
	public void setiD(String iD) {
		this.iD = iD;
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
	public String getProCategoryId() {
		return proCategoryId;
	}
	public void setProCategoryId(String proCategoryId) {
		this.proCategoryId = proCategoryId;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	/**
	 * Every value stays the string the parser read. Numeric-looking fields such as price and
	 * buyCount are never converted, so callers parse them themselves.
	 */
	private String buyCount;
	private String discussCount;
	private String headImgAPP;
	private String iD;
	private String name;
	private String price;
	private String proCategoryId;
	private String storeId;

	/**
	 * Walks the array by index and returns a new list with one entity per element; an empty array
	 * gives an empty list. Each element is cast to JSONObject, so a non-object element throws
	 * ClassCastException.
	 */
	public static List<SecondProductListEntity> getSecondProductListByJson(JSONArray jsonArray){
		List<SecondProductListEntity> list = new ArrayList<SecondProductListEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
	        JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
	        SecondProductListEntity secondProductList = new SecondProductListEntity();
	        String  buyCount = JSONTool.getString(jsonObj, "BuyCount");
	        String  discussCount = JSONTool.getString(jsonObj, "DiscussCount");
	        String headImgAPP = JSONTool.getString(jsonObj, "HeadImgAPP");
	        String ID=JSONTool.getString(jsonObj, "ID");
	        String Name=JSONTool.getString(jsonObj, "Name");
	        String Price=JSONTool.getString(jsonObj, "Price");
	        String ProCategoryId=JSONTool.getString(jsonObj, "ProCategoryId");
	        String StoreId=JSONTool.getString(jsonObj, "StoreId");
	        // Values go through the setters rather than straight into the fields, so any logic
	        // later added to a setter also applies to parsed data.
	        secondProductList.setBuyCount(buyCount);
	        secondProductList.setDiscussCount(discussCount);
	        secondProductList.setHeadImgAPP(headImgAPP);
	        secondProductList.setiD(ID);
	        secondProductList.setName(Name);
	        secondProductList.setPrice(Price);
	        secondProductList.setProCategoryId(ProCategoryId);
	        secondProductList.setStoreId(StoreId);
	        list.add(secondProductList);
		}
		return list;
		
	}
	
	/**
	 * 解析商品列表信息
	 */
	public static List<SecondProductListEntity> getProductListByJson(JSONArray jsonArray){
		// For the same input array this produces entities with the same field values as
		// getSecondProductListByJson, in the same order.
		List<SecondProductListEntity> list = new ArrayList<SecondProductListEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
	        JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
	        SecondProductListEntity secondProductList = new SecondProductListEntity();
	        String  buyCount = JSONTool.getString(jsonObj, "BuyCount");
	        String  discussCount = JSONTool.getString(jsonObj, "DiscussCount");
	        String headImgAPP = JSONTool.getString(jsonObj, "HeadImgAPP");
	        String ID=JSONTool.getString(jsonObj, "ID");
	        String Name=JSONTool.getString(jsonObj, "Name");
	        String Price=JSONTool.getString(jsonObj, "Price");
	        String ProCategoryId=JSONTool.getString(jsonObj, "ProCategoryId");
	        String StoreId=JSONTool.getString(jsonObj, "StoreId");
	        
	      
	        secondProductList.setBuyCount(buyCount);
	        secondProductList.setDiscussCount(discussCount);
	        secondProductList.setHeadImgAPP(headImgAPP);
	        secondProductList.setiD(StoreId);
	        secondProductList.setName(Name);
	        secondProductList.setiD(ID);
	        secondProductList.setPrice(Price);
	        secondProductList.setProCategoryId(ProCategoryId);
	        secondProductList.setStoreId(StoreId);
	        list.add(secondProductList);
		}
		return list;
		
	}
		
		
	

}
