/*
 * A list with a tap-to-load-more footer and a pull-to-refresh gesture read from raw touches, with
 * no header row. A release more than 80dp below the press, with the list at its top, calls
 * onFirstAction once and sets refreshing; onRefreshComplete or setAdapter clears that flag. Each
 * tap on the footer calls onSecondAction.
 */
package com.dallavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bjldwx.ugo.R;
import com.dallavo.callback.PairActionListener;

/**
 * 下拉刷新、点底部加载更多的列表：在顶端下拉超过80dp松手调onFirstAction，点底部“加载更多”调
 * onSecondAction。不加头部行，所以onItemClick的position就是数据的下标。刷新中不再触发刷新，
 * 直到onRefreshComplete或调用方放进新的adapter。
 */
public class MyListView extends ListView {
	private PairActionListener refreshListener;
	private View loadMoreLayout;
	private boolean refreshing;
	private float startY;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footerView = View.inflate(context, R.layout.listview_footer, null);
		loadMoreLayout = footerView.findViewById(R.id.loadmore_ll);
		loadMoreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshListener != null) {
					refreshListener.onSecondAction();
				}
			}
		});
		addFooterView(footerView);
	}

	public void setOnRefreshListener(PairActionListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A new adapter ends a refresh even if onRefreshComplete is never called.
		refreshing = false;
		super.setAdapter(adapter);
	}

	/**
	 * 没有头部行可藏，下拉刷新照旧可用。
	 */
	public void hideHeaderView() {
	}

	public void hideFooter() {
		loadMoreLayout.setVisibility(View.GONE);
	}

	public void showFooter() {
		loadMoreLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// The list is at the top when position 0 is first and its row is not scrolled above
			// the padding, or when the list is empty.
			boolean atTop = getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
			if (!refreshing && refreshListener != null && atTop
					&& ev.getY() - startY > 80 * getResources().getDisplayMetrics().density) {
				refreshing = true;
				refreshListener.onFirstAction();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
