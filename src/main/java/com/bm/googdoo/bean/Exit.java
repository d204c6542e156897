package com.bm.googdoo.bean;

/**
 * 退出（MainActivity自己处理两次返回）
 */
public class Exit {
}
