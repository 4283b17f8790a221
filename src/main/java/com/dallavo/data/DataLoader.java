/*
 * Posts to a URL and reads the first object of the returned array. If that object's status is "0",
 * its order list becomes beans. The list is then handed to the listener, after an empty-result
 * signal when the listener also implements OnNothingLoadedListener.
 */
package com.dallavo.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavo.bean.MyOrderDetailBean;
import com.dallavo.event.callback.OnNothingLoadedListener;
import com.dallavo.listener.OnOrdersLoadedListener;
import com.dallavo.net.HttpRequestFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步加载数据，在调用线程上把结果交给监听者：我的兑换记录
 * [{status, orderList:[{orderId, status, goodsName}]}]。
 */
public class DataLoader {
	private Context context;
	private OnOrdersLoadedListener ordersListener;

	public DataLoader(Context context, OnOrdersLoadedListener ordersListener) {
		this.context = context;
		this.ordersListener = ordersListener;
	}

	/** 出错或没有记录时给出空列表，并通知OnNothingLoadedListener */
	public void loadMyExchangeGoods(Object url, int taskCode) {
		List<MyOrderDetailBean> orders = new ArrayList<MyOrderDetailBean>();
		// The cast sits outside the try block, so a non-String url throws ClassCastException to
		// the caller.
		String json = HttpRequestFacade.httpPost((String) url, null, null);
		try {
			JSONObject result = JSON.parseArray(json).getJSONObject(0);
			if ("0".equals(result.getString("status"))) {
				orders = JSON.parseArray(result.getString("orderList"), MyOrderDetailBean.class);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// This runs before onOrdersLoaded, so the empty signal always comes first. For example,
		// status "1" keeps the list empty and triggers it.
		if (orders.isEmpty() && ordersListener instanceof OnNothingLoadedListener) {
			((OnNothingLoadedListener) ordersListener).onNothingLoaded();
		}
		ordersListener.onOrdersLoaded(context, orders, taskCode);
	}
}
