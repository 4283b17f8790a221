/*
 * One callback delivering a RuleOfGoodsBean, a list of them, a result and max page.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.RuleOfGoodsBean;

import java.util.List;

public interface RuleOfGoodsListener {
	
	public void onListResult(Context context,RuleOfGoodsBean item,List<RuleOfGoodsBean> list,int result,int maxpage);
	
}
