/*
 * One callback delivering an AddressListBean, a list of them, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.AddressListBean;

import java.util.List;

public interface AddressListListener {
	
	public void onListResult(Context context,AddressListBean item,List<AddressListBean> list,int result,int maxpage);
	
}
