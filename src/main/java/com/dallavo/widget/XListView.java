/*
 * A list whose header row grows as the user drags down at the top and whose footer starts loading
 * more. onTouchEvent feeds the drag into setHeaderHeight, which also picks the header's normal or
 * ready state. Releasing past the header content's natural height starts a refresh, held until
 * stopRefresh. Loading more starts from a footer tap or from a scroll reaching the end, and stays
 * blocked while loadingCount holds the count it began at.
 */
package com.dallavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bjldwx.ugo.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部是XListViewHeader（占第0行）：在顶端下拉超过头部内容的高度
 * 再松手就刷新；底部是“查看更多”：滑到底或点它就加载更多。加载中不会重复触发，直到stopLoadMore、
 * setPullLoadEnable或列表条数变了。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	// 手指移动的距离按这个比例拉开头部
	private final static float OFFSET_RADIO = 1.8f;

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private XListViewListener listener;
	private XListViewHeader header;
	private TextView headerTime;
	private int headerHeight;
	private int pulledHeight;
	private float lastY = -1;
	private boolean refreshEnabled = true;
	private boolean refreshing;
	private View footerContent;
	private View footerProgress;
	private View footerHint;
	private boolean loadEnabled;
	// 开始加载更多时的条数，-1表示没在加载
	private int loadingCount = -1;
	private int scrollState = SCROLL_STATE_IDLE;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new XListViewHeader(context);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		View headerContent = header.getChildAt(0);
		// An unspecified measure gives the content's natural height, which is the pull needed to
		// refresh.
		headerContent.measure(0, 0);
		headerHeight = headerContent.getMeasuredHeight();
		addHeaderView(header);

		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer stays hidden until setPullLoadEnable(true).
		footerContent.setVisibility(View.GONE);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Turning loading on or off also ends any load in progress.
		stopLoadMore();
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		loadingCount = -1;
		footerProgress.setVisibility(View.INVISIBLE);
		footerHint.setVisibility(View.VISIBLE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void setHeaderHeight(int height) {
		pulledHeight = Math.max(height, 0);
		header.setVisiableHeight(pulledHeight);
		if (!refreshing) {
			// While refreshing, the header keeps its refreshing state whatever its height.
			header.setState(pulledHeight > headerHeight ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		if (loadEnabled && loadingCount == -1 && listener != null) {
			loadingCount = getCount();
			footerHint.setVisibility(View.INVISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// No press was recorded, so this move only sets the base point.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 第0行（头部）在顶上时，往下拉或收回已拉开的头部
			if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (pulledHeight > 0 || deltaY > 0)) {
				// Finger distance is divided by 1.8, so a 90px drag grows the header by 50px.
				setHeaderHeight((int) (pulledHeight + deltaY / OFFSET_RADIO));
				// Keeps the header row pinned to the top while it grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && pulledHeight > headerHeight && listener != null) {
				refreshing = true;
				// Held at the content's height during the refresh, then collapsed by stopRefresh.
				setHeaderHeight(headerHeight);
				header.setState(XListViewHeader.STATE_REFRESHING);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户滑到了最后一行（底部）
		if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// 新的一页加进了列表就算加载完，调用方不调stopLoadMore也能接着加载
		if (loadingCount != -1 && getCount() != loadingCount) {
			stopLoadMore();
		}
	}
}
