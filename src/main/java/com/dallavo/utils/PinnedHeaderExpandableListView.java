/*
 * Adds only the XML-inflation constructor to ExpandableListView; grouping, expansion and drawing
 * are the platform's own.
 */
package com.dallavo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 订单页面的分组列表：商家或订单号为组，组下是商品；页面在数据到了以后把各组全部展开。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
