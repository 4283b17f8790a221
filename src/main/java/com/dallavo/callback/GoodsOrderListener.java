/*
 * One callback delivering a GoodsOrderBean, a list of them, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.GoodsOrderBean;

import java.util.List;

public interface GoodsOrderListener {

	public void onListResult(Context context, GoodsOrderBean item, List<GoodsOrderBean> list, int result, int maxpage);

}
