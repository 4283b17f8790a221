/*
 * One callback delivering a CitySelectBean, a list of them, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.CitySelectBean;

import java.util.List;

public interface CitySelectListener {
	
	public void onListResult(Context context,CitySelectBean item,List<CitySelectBean> list,int result,int maxpage);
	
}
