/*
 * One callback delivering a PhoneInfoBean, a list of them, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.PhoneInfoBean;

import java.util.List;

public interface PhoneInfoListener {
	
	public void onListResult(Context context,PhoneInfoBean item,List<PhoneInfoBean> list,int result,int maxpage);
	
}
