/*
 * Stores and reads strings by key in one private SharedPreferences file that every key shares.
 */
package com.dallavo.utils;

import android.content.Context;

/**
 * 列表数据的本地缓存：按键把服务器返回的JSON存进SharedPreferences，下次先显示它。
 */
public class localCacheUtils {
	private static final String PREFS_NAME = "localcache";

	/**
	 * 没有缓存时返回null。
	 */
	public static String getCacheData(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void cacheData(Context context, String key, String json) {
		// commit writes synchronously, blocking the caller until the value is stored.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, json).commit();
	}
}
