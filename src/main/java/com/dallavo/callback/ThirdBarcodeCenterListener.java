/*
 * Two callbacks: one delivers a page of ZLGGbean as an ArrayList with a result and max page, the
 * other a single ThirdBarcodeCenterBean with a result.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.ThirdBarcodeCenterBean;
import com.dallavo.bean.ZLGGbean;

import java.util.ArrayList;

public interface ThirdBarcodeCenterListener {
	
	public void onListResult(Context context,ArrayList<ZLGGbean> list,int result,int maxpage);
	
	public void onItemResult(Context context,ThirdBarcodeCenterBean item,int result);
	
}
