package com.bm.googdoo.entity;

/**
 * 相似商品（列表未使用）
 */
public class productSimilarityBean {
}
