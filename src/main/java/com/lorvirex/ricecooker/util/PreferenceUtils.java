/*
 * Thin wrapper over the app's default SharedPreferences file. Every write opens its own editor and
 * commits synchronously, ignoring the commit result, and getString2 through getLong2 return
 * defValue when context is null. String sets are stored as one comma-joined string and split again
 * on read.
 */
package com.lorvirex.ricecooker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class PreferenceUtils {
	/**
	 * 获取字符串(顺便split为了一个set)
	 */
	public static Set<String> getStringSet(Context context, String key) {
		// A missing key reads as empty, which then returns null rather than an empty set.
		String string = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
		if (!StringUtils.isBlank(string)) {
			// Items that contain commas come back split into several, blank pieces are dropped,
			// and the HashSet keeps no order.
			String[] split = string.split(",");
			Set<String> set = new HashSet<String>();
			for (String str : split) {
				if (!StringUtils.isBlank(str)) {
					set.add(str);
				}
			}
			return set;
		}
		return null;
	}
	/**
	 * 存放单个字符串
	 */
	public static void putString2(Context context, String key, String value) {
		// Unlike the getters, the put methods do not check context for null.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
	
	/**
	 * 看是否有key
	 */
	public static boolean hasKey(Context context , String key){
		return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
	}
	/**
	 * 存放boolean
	 */
	public static void putBoolean2(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
	
	/**
	 * 存放int
	 */
	public static void putInt2(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
	
	/**
	 * 存放float
	 */
	public static void putFloat2(Context context, String key, float value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).commit();
	}
	
	/**
	 * 存放Set
	 */
	public static void putStringSet(Context context, String key, Set<String> values) {
		// A null set leaves the stored value unchanged; an empty set stores an empty string, which
		// getStringSet then reads as null.
		if (values == null) {
			return;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		StringBuilder builder = new StringBuilder();
		for (String value : values) {
			builder.append(value).append(",");
		}
		if (builder.length() > 0) {
			// Drops the trailing comma: a set of a and b stores a,b in iteration order.
			builder.deleteCharAt(builder.length() - 1);
		}
		edit.putString(key, builder.toString());
		edit.commit();
	}
	
	/**
	 * 存放Long
	 */
	public static void putLong2(Context context, String key, long value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
	}
	
	/**
	 * 获取字符串
	 */
	public static String getString2(Context context, String key, String defValue) {
		if (context == null) {
			return defValue;
		}
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}
	
	/**
	 * 获取boolean
	 */
	public static boolean getBoolean2(Context context, String key, boolean defValue) {
		if (context == null) {
			return defValue;
		}
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}
	
	/**
	 * 获取int
	 */
	public static int getInt2(Context context, String key, int defValue) {
		if (context == null) {
			return defValue;
		}
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}
	
	/**
	 * 获取float
	 */
	public static float getFloat2(Context context, String key, float defValue) {
		if (context == null) {
			return defValue;
		}
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, defValue);
	}
	
	/**
	 * 获取long
	 */
	public static long getLong2(Context context, String key, long defValue) {
		if (context == null) {
			return defValue;
		}
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defValue);
	}

	public static void clearAll(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		// Removes every key in the default preferences file, not only the ones written through
		// this class.
		edit.clear();
		edit.commit();
	}
}
