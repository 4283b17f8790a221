/*
 * Sends a parameter map as a UTF-8 POST form through HttpHelper.request and returns the response
 * body.
 */
package com.dallavo.http;

import com.dallavo.net.HttpHelper;

import java.util.Map;

/**
 * 以UTF-8表单POST参数，见HttpHelper.request。
 */
public class FormPoster {

	public String post(String url, Map<String, String> params) {
		return HttpHelper.request(url, params, null);
	}
}
