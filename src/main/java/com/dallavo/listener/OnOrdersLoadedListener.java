/*
 * Receives a loaded order list together with the task code that identifies which request produced
 * it.
 */
package com.dallavo.listener;

import android.content.Context;

import com.dallavo.bean.MyOrderDetailBean;

import java.util.List;

/**
 * 订单列表加载结束时回调（在请求线程上）。
 */
public interface OnOrdersLoadedListener {

	void onOrdersLoaded(Context context, List<MyOrderDetailBean> orderList, int taskCode);
}
