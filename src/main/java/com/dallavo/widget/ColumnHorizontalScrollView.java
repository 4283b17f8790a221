/*
 * Shows or hides the two arrow views from the scroll position. They are recomputed after each
 * layout and each scroll change, and only once init has supplied the views.
 */
package com.dallavo.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的栏目标签栏：左边还有标签时显示左箭头，右边还有时显示右箭头。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View content;
	private View leftArrow;
	private View rightArrow;
	private int screenWidth;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity activity, int screenWidth, View content, View leftArrow, View rightArrow) {
		this.screenWidth = screenWidth;
		this.content = content;
		this.leftArrow = leftArrow;
		this.rightArrow = rightArrow;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateArrows(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateArrows(l);
	}

	private void updateArrows(int scrollX) {
		if (content != null) {
			leftArrow.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
			// The right arrow shows while more than a screen of content lies right of the scroll:
			// with width 1000, screen 720 and scrollX 200, 800 is left and the arrow shows; at
			// 280, 720 is left and it hides.
			rightArrow.setVisibility(content.getWidth() - scrollX > screenWidth ? View.VISIBLE : View.GONE);
		}
	}
}
