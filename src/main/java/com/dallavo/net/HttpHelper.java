/*
 * form builds the encoded a=1&b=2 text, and both static methods hand it to HttpRequestUtil. The
 * four instance methods pass no charset, so they use UTF-8. Three of them end in the static
 * request; httpGet ends in get.
 */
package com.dallavo.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步HTTP请求，返回响应正文。POST把参数编成表单提交，GET把参数接在地址后面；
 * 连接都交给HttpRequestUtil，失败时返回""。
 */
public class HttpHelper {

	public String request(String url, Map<String, ?> params) {
		return request(url, params, null);
	}

	public String post(String url, Map<String, ?> params) {
		return request(url, params, null);
	}

	public String httpPost(String url, Map<String, ?> params) {
		return request(url, params, null);
	}

	public String httpGet(String url, Map<String, ?> params) {
		return get(url, params, null);
	}

	/**
	 * POST表单；charset为空时用UTF-8。
	 */
	public static String request(String url, Map<String, ?> params, String charset) {
		// A null charset becomes UTF-8, and that same charset both encodes the form and is passed
		// on to HttpRequestUtil.
		String cs = charset == null ? "UTF-8" : charset;
		return HttpRequestUtil.httpPost(url, form(params, cs), cs);
	}

	public static String get(String url, Map<String, ?> params, String charset) {
		String query = form(params, charset == null ? "UTF-8" : charset);
		if (query.length() > 0) {
			// Uses & when the URL already has a query and ? otherwise; e.g. "x?a=1" with {b=2}
			// becomes "x?a=1&b=2".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		String response = HttpRequestUtil.httpGet(url);
		// A null response is returned as "".
		return response == null ? "" : response;
	}

	/**
	 * 编成 a=1&b=2；值为null时发空串。
	 */
	private static String form(Map<String, ?> params, String charset) {
		// A null map yields "", so get leaves the URL as it was.
		if (params == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				Object value = entry.getValue();
				// The separator goes before each entry except the first, so there is no leading or
				// trailing &.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), charset));
			}
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name surfaces as an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}
}
