/*
 * One callback delivering a UserInfoBean, a list of them, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.UserInfoBean;

import java.util.List;

public interface UserInfoListener {
	
	public void onListResult(Context context,UserInfoBean item,List<UserInfoBean> list,int result,int maxpage);
	
}
