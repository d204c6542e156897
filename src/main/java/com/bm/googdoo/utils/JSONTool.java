/*
 * Null-tolerant JSON getters: a null object, or a missing or wrong-typed key, gives an empty
 * default instead of an exception, so parsing code can chain lookups without checks.
 */
package com.bm.googdoo.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON取值工具：缺少的键不抛异常
 */
public class JSONTool {

	/**
	 * 缺少的键返回""，JSON null返回"null"（与optString相同）
	 */
	public static String getString(JSONObject jsonObj, String key) {
		if (jsonObj == null) {
			return "";
		}
		return jsonObj.optString(key);
	}

	/**
	 * 缺少或不是数组时返回空数组
	 */
	public static JSONArray getJsonArray(JSONObject jsonObj, String key) {
		JSONArray jsonArray = jsonObj == null ? null : jsonObj.optJSONArray(key);
		// A fresh empty array is made on each miss, so adding to it never changes jsonObj.
		return jsonArray == null ? new JSONArray() : jsonArray;
	}

	/**
	 * 缺少或不是对象时返回空对象
	 */
	public static JSONObject getJsonObject(JSONObject jsonObj, String key) {
		JSONObject object = jsonObj == null ? null : jsonObj.optJSONObject(key);
		// Likewise a new empty object on a miss, detached from jsonObj.
		return object == null ? new JSONObject() : object;
	}
}
