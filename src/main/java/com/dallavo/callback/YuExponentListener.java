/*
 * One callback delivering a Yu_Exponent item, a list of them, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.Yu_Exponent;

import java.util.List;

public interface YuExponentListener {
	
	public void onListResult(Context context,Yu_Exponent item,List<Yu_Exponent> list,int result,int maxpage);
	
}
