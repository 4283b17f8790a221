/*
 * One callback delivering a String item, a list of strings, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import java.util.List;

public interface StringListDeleteListener {
	
	public void onListResult(Context context,String item,List<String> list,int result,int maxpage);
	
}
