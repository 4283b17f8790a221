/*
 * Shows the exchange history in a ListView, one simple_list_item_2 row per MyOrderDetailBean: the
 * goods name on the first line and the labelled order id on the second. The list is held by
 * reference, so changes to it appear after notifyDataSetChanged.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavo.bean.MyOrderDetailBean;
import com.dallavo.shiyao.MyOrderDetails;

import java.util.List;

/**
 * 我的兑换记录：每行是兑换的商品名和订单号。
 */
public class MyOrderAdapter extends BaseAdapter {
	private Context context;
	private List<MyOrderDetailBean> orders;

	public MyOrderAdapter(Context context, List<MyOrderDetailBean> orders, MyOrderDetails activity) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Like List.get, a position outside the list throws IndexOutOfBoundsException.
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the ListView has none to reuse; on a recycled row both text
		// views are overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		MyOrderDetailBean order = orders.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(order.getGoodsName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText("订单号：" + order.getOrderId());
		return convertView;
	}
}
