/*
 * One callback delivering a CollectInfoBean, a list of them, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.CollectInfoBean;

import java.util.List;

public interface CollectInfoListener {
	
	public void onListResult(Context context,CollectInfoBean item,List<CollectInfoBean> list,int result,int maxpage);
	
}
