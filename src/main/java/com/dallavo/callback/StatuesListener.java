/*
 * One callback delivering a StatuesBean, a list of them, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.StatuesBean;

import java.util.List;

public interface StatuesListener {
	
	public void onListResult(Context context,StatuesBean item,List<StatuesBean> list,int result,int maxpage);
	
}
