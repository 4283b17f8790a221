/*
 * One callback delivering a list of MyfriendsBean and an int result, without paging.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.MyfriendsBean;

import java.util.List;

public interface MyFriendsListener {
	
	public void onListResult(Context context,List<MyfriendsBean> list,int result);
	
}
