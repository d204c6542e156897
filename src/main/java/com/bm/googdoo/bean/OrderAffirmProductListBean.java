/*
 * Adds no fields; every field and accessor comes from ProductListBean.
 */
package com.bm.googdoo.bean;

/**
 * 确认订单中的一件商品，字段与购物车商品ProductListBean相同
 */
public class OrderAffirmProductListBean extends ProductListBean {
	private static final long serialVersionUID = 1L;
}
