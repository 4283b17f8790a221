/*
 * A pull-to-refresh container that stacks a header holding a progress bar above one content child
 * and uses its own vertical scroll offset to hide or reveal that header. The first layout scrolls
 * down by the header height so only the content shows. When the content is at its top, a downward
 * drag is intercepted and routed to a GestureDetector, whose onScroll drags the offset with
 * resistance and switches between state 0 and state 1. On up or cancel, onRelease either animates
 * to show the progress bar, enters state 2 and calls the listener, or springs back. Animations run
 * through a Scroller stepped in computeScroll, and stopRefresh must be called to leave state 2.
 */
package com.dallavo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;

import com.bjldwx.ugo.R;
import com.dallavo.utils.DisplayUtil;

public class RefreshView extends ViewGroup implements GestureDetector.OnGestureListener {

	private Scroller mScroller;
	private GestureDetector mGesDetector;
	/**拉动滑动时间*/
	private int mScrollDuration = 1000;	
	/**松手后回弹时间*/
	private int mReleaseDuration = 500;
	private int mSettleDuration = 250;
	/**滚动有效值*/
	private int mTouchSlop = 5;	
	/**
	 * Y of the last ACTION_DOWN seen in onInterceptTouchEvent, compared with later moves to detect
	 * a downward drag.
	 */
	private float mLastTouchY;		
	private ProgressBar progressBar;
	/**头部view*/
	private View headView;
	/**内容view*/
	private View contentView;
	private RefreshListener listener;
	private boolean isFirstLayout = true;
	/**更新状态 0：Pull Down,1：Release Refresh, 2: Refreshing*/
	private int mRefreshState = 0;
	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		mContext = context;
	}
	public void setListener(RefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取视图组件
	 */
	private void initViews(Context context) {
		// The context must be an Activity or this cast throws.
		headView = ((Activity) context).getLayoutInflater().inflate(R.layout.refresh_head, null);
		addView(headView);
		// Searches this group's children, so it finds the progress bar inside the header.
		progressBar = (ProgressBar) findViewById(R.id.progress_small);
		mScroller = new Scroller(context);
		mGesDetector = new GestureDetector(this);
	}
	@Override
	public void addView(View child, int index, LayoutParams params) {
		// The header also passes through here, so contentView ends as the last child added, which
		// is the content inflated after construction.
		contentView = child;
		super.addView(child, index, params);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int top = 0;
		headView.layout(left, top, left + headView.getMeasuredWidth(), top + headView.getMeasuredHeight());
		top = top + headView.getMeasuredHeight();
		left = 0;
		// Content sits right below the header, e.g. header 200 px tall gives content top 200.
		contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentView.getMeasuredHeight());
		if (isFirstLayout) {
			// Scrolling by the header height lines the content up with this view's top, hiding the
			// header.
			scrollTo(0, headView.getHeight());
			isFirstLayout = false;
		}
	}
	@Override
	public void requestLayout() {
		super.requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);
		// The header is always measured exactly 200 px tall, and the content fills the whole
		// height.
		int headHeightSpec = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
		headView.measure(widthMeasureSpec, headHeightSpec);
		int contentHeightSpec = MeasureSpec.makeMeasureSpec(mHeightSize, MeasureSpec.EXACTLY);
		contentView.measure(widthMeasureSpec, contentHeightSpec);
		setMeasuredDimension(mWidthSize, mHeightSize);
	}

	/**
	 * 判断更新状态
	 */
	private void onRelease() {
		int mCurrentScrollY = getScrollY();
		// At the header height the header is already hidden, so there is nothing to animate.
		if (mCurrentScrollY != headView.getHeight()) {
			//滚动距离大于等于指定距离
			if(mRefreshState == 1){
				mRefreshState = 2;
				// Target leaves 15dp above the progress bar; duration scales with distance, e.g.
				// dy -100 with a 200 px header gives 1000*100/200 = 500 ms.
				int dy = progressBar.getTop() - mCurrentScrollY - DisplayUtil.dip2px(15, getResources().getDisplayMetrics().density);
				int duration = (int) ((float) (mScrollDuration * Math.abs(dy)) / headView.getHeight());
				mScroller.startScroll(0, getScrollY(), 0, dy, duration);
				invalidate();
				progressBar.setIndeterminate(false);
				listener.onRefresh();
			}else if(mRefreshState == 0){
				int dy = headView.getHeight() - mCurrentScrollY;
				mScroller.startScroll(0, getScrollY(), 0, dy, mReleaseDuration);
				invalidate();
				progressBar.setIndeterminate(false);
			}
		}
	}
	/**
	 * 刷新结束：收起头部，回到下拉状态；刷新中不接收下拉，所以每次刷新完成都要调用
	 */
	public void stopRefresh() {
		mRefreshState = 0;
		// Animates back to the hidden position from wherever the scroll is now.
		mScroller.startScroll(0, getScrollY(), 0, headView.getHeight() - getScrollY(), mReleaseDuration);
		invalidate();
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		} else {
			MarginLayoutParams lp = (MarginLayoutParams) progressBar.getLayoutParams();
			// Rest offset at which the bar's bottom margin meets the header bottom; the spinner
			// only animates once scrolling stops there while in state 2.
			int d = headView.getHeight() - progressBar.getHeight() - lp.topMargin - lp.bottomMargin;
			if (getScrollY() == d && mRefreshState == 2) {
				progressBar.setIndeterminate(true);
			} else {
				progressBar.setIndeterminate(false);
			}
		}
	}
	/**
	 * 根据内部滚动视图的类型 分别判断下拉条件
	 */
	private boolean isContentAtTop() {// 判断ListView是否在顶部
		boolean flag = false;
		if (contentView instanceof ListView) {
			ListView listView = (ListView) contentView;
			// 为了防止条目的视图高度太小，所以必须要求首个可视条目下拉完全可见
			if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() != 0) {
				View view = listView.getChildAt(0);// 获取首个条目的区域坐标
				Rect visibleRect = new Rect();
				view.getHitRect(visibleRect);
				if (visibleRect.top == listView.getPaddingTop()) {
					flag = true;
				}
			}
		} else {
			flag = contentView.getScrollY() == 0;
		}
		return flag;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean flag = false;
		// During state 2 no drag is intercepted, so children get every event.
		if (mRefreshState == 2) {
			return false;
		}
		float mCurrentTouchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchY = mCurrentTouchY;
			break;
		case MotionEvent.ACTION_MOVE:
			// ( 滑动距离 > 滚动触发距离) 判断条件
			if (mCurrentTouchY > mLastTouchY + mTouchSlop) {
				if (isContentAtTop()) {
					// Recast as DOWN so the gesture detector starts a fresh gesture here, and the
					// parent is stopped from taking the drag.
					event.setAction(MotionEvent.ACTION_DOWN);
					onTouchEvent(event);
					((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);
					flag = true;
				}
			}
			break;
		}
		if (flag == false)
			flag = super.onInterceptTouchEvent(event);
		return flag;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// Release checks the state and animates; other actions feed the gesture detector.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			onRelease();			
		}else{
			return mGesDetector.onTouchEvent(event);
		}
		return true;
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		double show_dis = 0.7;
		// Resistance grows as the header appears: header 200, scroll 100, distanceY -20 gives dy =
		// 0.5*0.7*-20 = -7.
		double scale = (float) getScrollY() / headView.getHeight();
		float dy = (float) (scale * show_dis) * distanceY;
		// Clamps so the offset never passes the hidden position.
		if (getScrollY() + dy < headView.getHeight()) {
			scrollBy(0, (int) dy);
		} else {
			scrollBy(0, (int) (headView.getHeight() - getScrollY()));
		}
		int value = progressBar.getTop() - 10;
		// Pulling above 10 px before the progress bar's top gives state 1, moving back gives state
		// 0; an offset exactly at that mark keeps the state.
		if (getScrollY() > value && mRefreshState == 1)
			mRefreshState = 0;
		else if (getScrollY() < value && mRefreshState == 0)
			mRefreshState = 1;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	/**
	 * Called from onRelease when the drag is released in state 1.
	 */
	public interface RefreshListener {
		public void onRefresh();
	}
	private Context mContext;
}
