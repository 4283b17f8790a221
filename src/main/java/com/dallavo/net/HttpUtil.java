/*
 * Static GET shortcut that forwards url, params and charset unchanged to HttpHelper.get.
 */
package com.dallavo.net;

import java.util.Map;

/**
 * GET请求，见HttpHelper.get。
 */
public class HttpUtil {

	public static String get(String url, Map<String, ?> params, String charset) {
		return HttpHelper.get(url, params, charset);
	}
}
