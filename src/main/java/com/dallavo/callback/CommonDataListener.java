/*
 * One callback delivering a CommonData item, a list of them, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.CommonData;

import java.util.List;

public interface CommonDataListener {
	
	public void onListResult(Context context,CommonData item,List<CommonData> list,int result,int maxpage);
	
}
