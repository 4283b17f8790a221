/*
 * One callback delivering an AdvertiseBean item with a list of AdsBannerInfo, a result and max
 * page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.AdsBannerInfo;
import com.dallavo.bean.AdvertiseBean;

import java.util.List;

public interface AdsBannerListener {
	public void onListResult(Context context,AdvertiseBean item,List<AdsBannerInfo> list,int result,int maxpage);
	
}
