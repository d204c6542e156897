/*
 * Carries a product's detail data and also serves as a shopping-cart line item, with every value
 * except the two selection flags stored as a string. The JSON factory fills the detail fields from
 * each object of a server array, while the cart fields (cartId, spid, spidValue, spidTag, count
 * and the flags) are set only by the two long constructors or by setters. Fields are public and
 * also reachable through getters and setters, so both styles of access read and write the same
 * state.
 */
package com.bm.googdoo.entity;

import com.bm.googdoo.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情实体类
 * 
 */
public class GoodsDetailEntity implements Serializable {

	/**
	 * This is the value Java serialization compares when a stored instance is read back; it is
	 * public here, while the other entity classes keep theirs private.
	 */
	public static final long serialVersionUID = 1L;

	public String id; // 商品ID
	public String adImgAPP; // 图片
	public String buyCount; // 购买人数
	public String cityName; // 城市
	public String goodsName; // 商品名字
	public String content; // 商品详情
	public String cpCount; // 差评
	public String freight; // 运费
	public String giveOutSpeedScore; // 派送效率分值
	public String hpCount; // 好评
	public String intro; // 商品简介
	public String inventory;// 库存
	/**
	 * Kept as the raw JSON string, so code testing it must compare against the strings 0 and 1
	 * rather than a boolean.
	 */
	public String isCollect; // 是否被当前用户收藏0否，1是
	public String isFree; // 是否包邮
	public String monthBuyCount; // 月销量
	public String price; // 价格
	public String productScore; // 商品评分
	public String provinceName; // 省份名称
	public String score; // 总评分
	public String service; // 服务
	public String serviceMannerScore; // 服务态度分值
	public String storeId; // 店铺ID
	public String storeName; // 店铺名称
	public String zpCount; // 中评

	public String cartId;// uuid

	/**
	 * spid, spidValue and spidTag are set together by both long constructors and are never read
	 * from JSON.
	 */
	public String spid;// 规格

	public String count;// 数量

	public String spidValue;// 商品规格展示，如：规格:红色

	/**
	 * checkFlag and ischeck are separate booleans that both default to false; nothing in this
	 * class keeps them in step with each other.
	 */
	public boolean checkFlag;// 勾选状态

	public boolean ischeck; // 购物车条目选中状态

	public String spidTag;

	/**
	 * Leaves every string field null and both flags false; the JSON factory starts from this
	 * state.
	 */
	public GoodsDetailEntity() {
	}

	/**
	 * Builds a cart line item and sets checkFlag explicitly, while detail-only fields such as
	 * ratings, freight and city stay null. Every argument except checkFlag is a String, so
	 * swapping two positions still compiles; note storeId is the third argument and adImgAPP the
	 * fourth.
	 */
	public GoodsDetailEntity(String cartId, String id, String storeId,
			String adImgAPP, String spid, String spidValue, String price,
			String storeName, String goodsName, String inventory, String count,
			boolean checkFlag, String spidTag) {
		super();
		this.cartId = cartId;
		this.id = id;
		this.adImgAPP = adImgAPP;
		this.spid = spid;
		this.price = price;
		this.storeId = storeId;
		this.storeName = storeName;
		this.goodsName = goodsName;
		this.inventory = inventory;
		this.count = count;
		this.checkFlag = checkFlag;
		this.spidValue = spidValue;
		this.spidTag = spidTag;
	}

	/**
	 * Same as the constructor above without the checkFlag argument, so checkFlag keeps its default
	 * of false.
	 */
	public GoodsDetailEntity(String cartId, String id, String storeId,
			String adImgAPP, String spid, String spidValue, String price,
			String storeName, String goodsName, String inventory, String count,
			String spidTag) {
		super();
		this.cartId = cartId;
		this.id = id;
		this.adImgAPP = adImgAPP;
		this.spid = spid;
		this.price = price;
		this.storeId = storeId;
		this.storeName = storeName;
		this.goodsName = goodsName;
		this.inventory = inventory;
		this.count = count;
		this.spidValue = spidValue;
		this.spidTag = spidTag;
	}

	/**
	 * The getters and setters below only read and write the public fields, with no validation or
	 * conversion.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getSpidValue() {
		return spidValue;
	}

	public void setSpidValue(String spidValue) {
		this.spidValue = spidValue;
	}

	public boolean isCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(boolean checkFlag) {
		this.checkFlag = checkFlag;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public String getAdImgAPP() {
		return adImgAPP;
	}

	public void setAdImgAPP(String adImgAPP) {
		this.adImgAPP = adImgAPP;
	}

	public String getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCpCount() {
		return cpCount;
	}

	public void setCpCount(String cpCount) {
		this.cpCount = cpCount;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getGiveOutSpeedScore() {
		return giveOutSpeedScore;
	}

	public void setGiveOutSpeedScore(String giveOutSpeedScore) {
		this.giveOutSpeedScore = giveOutSpeedScore;
	}

	public String getHpCount() {
		return hpCount;
	}

	public void setHpCount(String hpCount) {
		this.hpCount = hpCount;
	}

	public String getSpidTag() {
		return spidTag;
	}

	public void setSpidTag(String spidTag) {
		this.spidTag = spidTag;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getIsFree() {
		return isFree;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public String getMonthBuyCount() {
		return monthBuyCount;
	}

	public void setMonthBuyCount(String monthBuyCount) {
		this.monthBuyCount = monthBuyCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductScore() {
		return productScore;
	}

	public void setProductScore(String productScore) {
		this.productScore = productScore;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getServiceMannerScore() {
		return serviceMannerScore;
	}

	public void setServiceMannerScore(String serviceMannerScore) {
		this.serviceMannerScore = serviceMannerScore;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getZpCount() {
		return zpCount;
	}

	public void setZpCount(String zpCount) {
		this.zpCount = zpCount;
	}

	/**
	 * 把GoodsDetailEntity JSON Array转换成GoodsDetailEntity集合打包数据//商品详情
	 */
	public static List<GoodsDetailEntity> getGoodsDetailByJson(
			JSONArray jsonArray) {
		// An empty array returns an empty list; the result is never null when the array itself is
		// non-null.
		List<GoodsDetailEntity> list = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element must be a JSONObject; any other value makes the cast throw
			// ClassCastException and aborts the whole list.
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			GoodsDetailEntity goodsDetail = new GoodsDetailEntity();

			String id = JSONTool.getString(jsonObj, "ID");
			String adImgAPP = JSONTool.getString(jsonObj, "AdImgAPP");
			String buyCount = JSONTool.getString(jsonObj, "BuyCount");
			String cityName = JSONTool.getString(jsonObj, "CityName");
			// The server key Name ends up in goodsName, not in a field called name.
			String name = JSONTool.getString(jsonObj, "Name");
			String content = JSONTool.getString(jsonObj, "Content");
			String cpCount = JSONTool.getString(jsonObj, "CpCount");
			String freight = JSONTool.getString(jsonObj, "Freight");
			String giveOutSpeedScore = JSONTool.getString(jsonObj,
					"GiveOutSpeedScore");
			String hpCount = JSONTool.getString(jsonObj, "HpCount");
			String intro = JSONTool.getString(jsonObj, "Intro");
			String inventory = JSONTool.getString(jsonObj, "Inventory");
			String isCollect = JSONTool.getString(jsonObj, "IsCollect");
			String isFree = JSONTool.getString(jsonObj, "IsFree");
			String monthBuyCount = JSONTool.getString(jsonObj, "MonthBuyCount");
			String price = JSONTool.getString(jsonObj, "Price");
			String productScore = JSONTool.getString(jsonObj, "ProductScore");
			String provinceName = JSONTool.getString(jsonObj, "ProvinceName");
			String score = JSONTool.getString(jsonObj, "Score");
			String service = JSONTool.getString(jsonObj, "Service");
			String serviceMannerScore = JSONTool.getString(jsonObj,
					"ServiceMannerScore");
			String storeName = JSONTool.getString(jsonObj, "StoreName");
			String zpCount = JSONTool.getString(jsonObj, "ZpCount");

			// StoreId is read with org.json optString, which returns an empty string when the key
			// is absent, instead of through JSONTool.getString like every other key here.
			goodsDetail.setStoreId(jsonObj.optString("StoreId"));// 店铺ID
			goodsDetail.setAdImgAPP(adImgAPP);
			goodsDetail.setBuyCount(buyCount);
			goodsDetail.setCityName(cityName);
			goodsDetail.setGoodsName(name);
			goodsDetail.setContent(content);
			goodsDetail.setCpCount(cpCount);
			goodsDetail.setFreight(freight);
			goodsDetail.setGiveOutSpeedScore(giveOutSpeedScore);
			goodsDetail.setHpCount(hpCount);
			goodsDetail.setIntro(intro);
			goodsDetail.setInventory(inventory);
			goodsDetail.setIsCollect(isCollect);
			goodsDetail.setIsFree(isFree);
			goodsDetail.setMonthBuyCount(monthBuyCount);
			goodsDetail.setPrice(price);
			goodsDetail.setProductScore(productScore);
			goodsDetail.setProvinceName(provinceName);
			goodsDetail.setScore(score);
			goodsDetail.setService(service);
			goodsDetail.setServiceMannerScore(serviceMannerScore);
			goodsDetail.setStoreName(storeName);
			goodsDetail.setZpCount(zpCount);
			// Setting id last has no effect on the result, since each setter only assigns its own
			// field.
			goodsDetail.setId(id);
			// Parsed entries leave cartId, spid, count, spidValue and spidTag null and both flags
			// false.
			list.add(goodsDetail);
		}
		return list;
	}
}
