/*
 * One callback delivering a GoodsDetailBean, a list of them, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.GoodsDetailBean;

import java.util.List;

public interface GoodsDetailListener {
	
	public void onListResult(Context context,GoodsDetailBean item,List<GoodsDetailBean> list,int result,int maxpage);
	
}
