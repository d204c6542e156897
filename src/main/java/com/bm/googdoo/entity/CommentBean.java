/*
 * Holds one product review, filled only through setters. Only a setter exists for iD and headImg,
 * while the other fields have both accessors.
 */
package com.bm.googdoo.entity;

import java.io.Serializable;

/**
 * 商品评价
 */
public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String iD;// 评价ID

	private String customerName;// 评价人

	private String speRemark;// 规格

	private String addTime;// 评价时间

	private String content;// 评价内容

	/**
	 * Returned and stored by reference, so changes to the array show through every holder.
	 */
	private String[] urlStr;// 晒图地址

	private String headImg;// 等级图片

	public void setID(String iD) {
		this.iD = iD;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getSpeRemark() {
		return speRemark;
	}

	public void setSpeRemark(String speRemark) {
		this.speRemark = speRemark;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getUrlStr() {
		return urlStr;
	}

	public void setUrlStr(String[] urlStr) {
		this.urlStr = urlStr;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
