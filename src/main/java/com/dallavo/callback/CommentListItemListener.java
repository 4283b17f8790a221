/*
 * One callback delivering a CommentListItemBean, a list of them, an int result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.CommentListItemBean;

import java.util.List;

public interface CommentListItemListener {
	
	public void onListResult(Context context, CommentListItemBean item, List<CommentListItemBean> list, int result, int maxpage);

}
