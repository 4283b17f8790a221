/*
 * Static GET shortcut that hands url, params and charset unchanged to HttpHelper.get and returns
 * its body.
 */
package com.dallavo.http;

import com.dallavo.net.HttpHelper;

import java.util.Map;

/**
 * GET请求，见HttpHelper.get。
 */
public class HttpUtils {

	public static String httpGet(String url, Map<String, ?> params, String charset) {
		return HttpHelper.get(url, params, charset);
	}
}
