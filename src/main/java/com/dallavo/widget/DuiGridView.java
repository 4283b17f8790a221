/*
 * Measures as tall as all its rows, so an enclosing scroll view does the scrolling.
 */
package com.dallavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView：按全部格子的高度测量，由外面的ScrollView滚动。
 */
public class DuiGridView extends GridView {

	public DuiGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a measure spec hold its mode, so the largest size is shifted right
		// by two before AT_MOST lets the grid take its full height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
