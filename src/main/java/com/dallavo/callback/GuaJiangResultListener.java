/*
 * One callback delivering a GuaJiangResultBean, a list of them, an int result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.GuaJiangResultBean;

import java.util.List;

public interface GuaJiangResultListener {
	
	public void onListResult(Context context,GuaJiangResultBean item,List<GuaJiangResultBean> list,int result,int maxpage);
	
}
