/*
 * Stores and reads typed values in one private SharedPreferences file. put picks the editor method
 * from the runtime type of the value and commits at once; get picks the getter from the type of
 * the default. A caller must therefore pass a default of the same type the value was stored with,
 * since SharedPreferences throws ClassCastException when, say, an int is read with a String
 * default.
 */
package com.bm.googdoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存（一个SharedPreferences文件）
 */
public class SpUtils {
	private static final String FILE_NAME = "googdoo_share_data";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 按值的类型保存
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object == null) {
			editor.remove(key);
		} else {
			// Any other type is kept as its toString text, e.g. a Double 1.5 is stored as the
			// String "1.5" and must be read back with a String default.
			editor.putString(key, object.toString());
		}
		// commit writes synchronously, so the value is visible to a get made right afterwards; it
		// blocks the calling thread until the write finishes.
		editor.commit();
	}

	/**
	 * 按默认值的类型读取
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = getSp(context);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// With a null or other-typed default, the stored value comes back as whatever type it was
		// saved with, or the default when the key is absent.
		return sp.contains(key) ? sp.getAll().get(key) : defaultObject;
	}

	/**
	 * Typed shortcut for booleans, avoiding the Object cast that get needs.
	 */
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}
}
