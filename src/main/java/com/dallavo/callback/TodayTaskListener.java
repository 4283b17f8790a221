/*
 * One callback delivering a TodayTaskBean, a list of them, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.TodayTaskBean;

import java.util.List;

public interface TodayTaskListener {
	
	public void onListResult(Context context,TodayTaskBean item,List<TodayTaskBean> list,int result,int maxpage);
	
}
