/*
 * Holds one name and value pair from a product's parameter list. It is a plain holder with no
 * parsing and no Serializable support.
 */
package com.bm.googdoo.entity;

/**
 * 商品参数
 */
public class DetailProductParamBean {

	private String parameterName;// 参数名

	private String parameterValue;// 参数值

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}
}
