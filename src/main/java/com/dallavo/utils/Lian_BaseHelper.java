/*
 * toJSONString serializes with fastjson. string2JSON parses with org.json and returns an empty
 * JSONObject when parsing throws JSONException or NullPointerException.
 */
package com.dallavo.utils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连连支付的订单和结果都是JSON文本：订单对象转成JSON，结果文本读成JSONObject（读不出时为空对象）。
 */
public class Lian_BaseHelper {

	public static String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}

	public static JSONObject string2JSON(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException | NullPointerException e) {
			return new JSONObject();
		}
	}
}
