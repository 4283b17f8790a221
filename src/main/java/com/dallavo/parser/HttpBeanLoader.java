/*
 * Runs an async GET and turns the reply into a bean for a BxjbCallback. The reply must be a JSON
 * array whose first object holds responseKey; that value is mapped by fastjson onto the configured
 * class and cast to BXJB_bean. load stores the callback and then starts the request, and fetch
 * relies on that order. Both results and errors reach the caller only through the callback's
 * onSuccess or onFailure.
 */
package com.dallavo.parser;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dallavo.bean.BXJB_bean;
import com.dallavo.callback.BxjbCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpBeanLoader<T> {

	private String url;
	private RequestParams params;
	private String responseKey;
	private BxjbCallback callback;
	private Class<?> beanType;

	public HttpBeanLoader(String url, RequestParams params, String responseKey,
			Class<?> object) {
		this.url = url;
		this.params = params;
		this.responseKey = responseKey;
		this.beanType = object;
	}

	/**
	 * The target class comes from this argument, not from the beanType field; load passes beanType
	 * in.
	 */
	public void fetch(final Class<?> object) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONArray jArray = new JSONArray(response);
					// An empty array throws here. Every parse error is printed and reported to
					// the callback through onFailure.
					JSONObject jsonObject = jArray.getJSONObject(0);
					String result = jsonObject.getJSONObject(responseKey)
							.toString();
					// The cast needs the target class to be a BXJB_bean. Otherwise the
					// ClassCastException is caught below and reported as a parse failure.
					BXJB_bean bean = (BXJB_bean) JSON.parseObject(result, object);
					callback.onSuccess(bean);

				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure("数据解析失败！！！");
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				error.printStackTrace();
				// This uses a different message from the parse-failure path, so the callback can
				// tell a network error from bad data.
				callback.onFailure("网络连接失败！！！");
			}

		});
	}

	public void load(BxjbCallback callback) {
		this.callback = callback;
		fetch(beanType);
	}
}
