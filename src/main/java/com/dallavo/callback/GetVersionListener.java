/*
 * One callback delivering a GetVersion item, its list, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.GetVersion;

import java.util.List;

public interface GetVersionListener {
	
	public void onListResult(Context context,GetVersion item,List<GetVersion> list,int result,int maxpage);
	
}
