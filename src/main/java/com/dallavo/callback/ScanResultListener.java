/*
 * Two callbacks: one delivers a ScanResult and the other a StatuesBean, each with an int result.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.ScanResult;
import com.dallavo.bean.StatuesBean;

public interface ScanResultListener {
	
	public void onScanResult(Context context,ScanResult item,int result);

	public void onStatusResult(Context context,StatuesBean item,int result);
	
}
