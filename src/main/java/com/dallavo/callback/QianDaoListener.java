/*
 * One callback delivering a single QianDaoBean with an int result, and no list.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.QianDaoBean;

public interface QianDaoListener {
	
	public void onItemResult(Context context,QianDaoBean item,int result);
	
}
