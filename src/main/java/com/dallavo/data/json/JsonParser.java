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
		try {
			return JSON.parseObject(response).getJSONArray("goodsList").toJavaList(HomeProdcutBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<HomeProdcutBean>();
		}
	}

	/** 服务菜单，在 menuModule 下。 */
	public List<TopMenuBean> parseMenuList(String response) {
		try {
			return JSON.parseObject(response).getJSONArray("menuModule").toJavaList(TopMenuBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<TopMenuBean>();
		}
	}
}
