/*
 * One callback delivering a ScoreHistoryBean, a list of them, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.ScoreHistoryBean;

import java.util.List;

public interface ScoreHistoryListener {
	
	public void onListResult(Context context,ScoreHistoryBean item,List<ScoreHistoryBean> list,int result,int maxpage);
	
}
