/*
 * One callback delivering a YuExponet_DetailBean, a list of them, an int result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.YuExponet_DetailBean;

import java.util.List;

public interface YuExponentDetailListener {
	
	public void onListResult(Context context,YuExponet_DetailBean item,List<YuExponet_DetailBean> list,int result,int maxpage);
	
}
