/*
 * A shared singleton whose two public parsers delegate to one generic helper. The helper reads the
 * array under a given key and converts each element to the requested bean type.
 */
package com.dallavo.data.json;

import com.alibaba.fastjson.JSON;
import com.dallavo.bean.HomeProdcutBean;
import com.dallavo.bean.TopMenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 把服务器的回复（已去掉外层方括号的对象）读成页面要的列表；读不出时为空列表。
 */
public class JsonParser {

	private static JsonParser instance = new JsonParser();

	public static JsonParser getInstance() {
		return instance;
	}

	/** 商品列表，在 goodsList 下。 */
	public List<HomeProdcutBean> parseProductList(String response) {
		return parseList(response, "goodsList", HomeProdcutBean.class);
	}

	/** 服务菜单，在 menuModule 下。 */
	public List<TopMenuBean> parseMenuList(String response) {
		return parseList(response, "menuModule", TopMenuBean.class);
	}

	private static <T> List<T> parseList(String response, String key, Class<T> type) {
		try {
			// Any failure ends in the catch and yields an empty list, such as unparsable text, or
			// a missing key that makes getJSONArray return null.
			return JSON.parseObject(response).getJSONArray(key).toJavaList(type);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}
}
