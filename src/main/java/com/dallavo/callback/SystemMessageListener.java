/*
 * Two callbacks: one delivers a page of SystemMessageBean with a result and max page, the other a
 * single SystemMessageDetailBean with a result.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.SystemMessageBean;
import com.dallavo.bean.SystemMessageDetailBean;

import java.util.List;

public interface SystemMessageListener {
	
	public void onListResult(Context context,List<SystemMessageBean> list,int result,int maxpage);
	
	public void onDetailResult(Context context,SystemMessageDetailBean item,int result);
	
}
