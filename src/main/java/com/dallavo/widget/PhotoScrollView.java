/*
 * A vertical ScrollView that wraps one vertical LinearLayout holding an optional header, an
 * optional content view that doubles as a ScrollListener, and a footer that is either supplied or
 * inflated from the load-more layout. Each scroll change hides the scrollbar while the header is
 * still partly scrolled, forwards positions to registered listeners, and tells the edge listener
 * when it reaches the top or nears the bottom. When content fits without scrolling, an upward drag
 * also reports the bottom. setContentViews must run before setLoadMoreVisible or
 * getBottomViewHeight, because bottomView is only assigned there.
 */
package com.dallavo.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bjldwx.ugo.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoScrollView extends ScrollView {
	private View headView;
    private LinearLayout container;

    private View bottomView;
    private ScrollEdgeListener edgeListener;

	public PhotoScrollView(Context context) {
		super(context);
		initView();
	}

	public PhotoScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Every listener here gets each scroll change; duplicates are not filtered, so adding one
	 * twice calls it twice.
	 */
	private List<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();
	/**
	 * Y of the last ACTION_DOWN, reset to 0 on ACTION_UP, and read only when the content fits
	 * inside the view.
	 */
	private float touchStartY = 0;
	public interface ScrollEdgeListener {
		void onTop();
		void onBottom();
	}
	public interface ScrollListener {
		void onScrollChanged2(int left, int top, int oldLeft, int oldTop);

		void onAttach(PhotoScrollView scroll);
	}
	/**
	 * Returns the live list, so callers' changes alter dispatch directly.
	 */
	public List<ScrollListener> getmScroll_Listeners() {
		return scrollListeners;
	}
	public void setListener(ScrollEdgeListener listener) {
		this.edgeListener = listener;
	}
	public ScrollEdgeListener getListener() {
		return edgeListener;
	}

	public PhotoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Posts to the UI thread through an Activity cast, so the context must be an Activity; the
	 * no-more text is hidden either way.
	 */
	public void setLoadMoreVisible(boolean visible) {
        // 设置加载更多是否可见,并且不显示没有更多
        final int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomView.setVisibility(visibility);
                bottomView.findViewById(R.id.loadmore_layout).setVisibility(visibility);
                bottomView.findViewById(R.id.nomore_tv).setVisibility(View.INVISIBLE);
            }
        });
    }
	public View getHeadView() {
		return headView;
	}

	@Override
	public void fling(int velocityY) {
	    // Clamps the fling speed, e.g. -9000 becomes -7000 while 3000 passes unchanged.
	    final int MaxVelocityY = 7000;
		if(Math.abs(velocityY) > MaxVelocityY)
		{
			velocityY = velocityY > 0?MaxVelocityY:-MaxVelocityY;
		}

		super.fling(velocityY);
	}

	private void initView() {
		setVerticalFadingEdgeEnabled(false);
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Extra bottom padding of 50dp, e.g. density 2.0 gives 100px.
        int space = dpToPx(50, dm.density);
        container.setPadding(0, 0, 0, space);
		addView(container, layoutParams);
		setBackgroundColor(0xfff2efef);
	}

    private int dpToPx(float dp, float densityDpi) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 50 × 1.5 = 75.0 gives 75.
        return (int) (dp * densityDpi + 0.5f);
    }

	public void setContentViews(View headView, ScrollListener scrollView, View bottomView) {
		// Only the views are cleared; listeners added by earlier calls stay registered.
		container.removeAllViews();
		this.headView = headView;
        this.bottomView = bottomView;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (headView != null) container.addView(headView, layoutParams);
		if (scrollView != null) {
			// The content listener must also be a View or this cast throws.
			container.addView((View) scrollView, layoutParams);
			scrollView.onAttach(this);
			addScrollListener(scrollView);
		}
		if (this.bottomView != null) container.addView(this.bottomView, layoutParams);
		else {
            // Default footer is inflated with no parent and stays invisible until
            // setLoadMoreVisible(true).
            this.bottomView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadmorelayout, null);
            container.addView(this.bottomView, layoutParams);
            this.bottomView.setVisibility(View.INVISIBLE);
        }
	}

    // true when the visible area reaches within 640px of the content's end
    private boolean isAtBottom(ScrollView scrollView) {
        // Example: scrollY 1000 + height 800 = 1800, child 2400 − 640 = 1760, so this is true; the
        // child height includes the 50dp padding.
        if (scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).getHeight() - 640) {
            return true;
        }
        return false;
    }

    @Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(headView != null){
			// Scrollbar stays off until the header has scrolled fully out of view.
			if (getScrollY() < headView.getHeight()) {
				setVerticalScrollBarEnabled(false);
			} else {
				setVerticalScrollBarEnabled(true);
			}
		}
		// 扩展
		for (ScrollListener listener : scrollListeners) {
			listener.onScrollChanged2(l, t, oldl, oldt);
		}
        // Fires on every scroll event inside the threshold, so onBottom can be called many times
        // in a row.
        if (isAtBottom(this)) {
            if (edgeListener != null) edgeListener.onBottom();
        }
		if (t == 0) {
			// on top
            if (edgeListener != null) edgeListener.onTop();
		}
	}

	public void addScrollListener(ScrollListener listener) {
		scrollListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        // Only content shorter than or equal to the view, e.g. child 600 in a view of 800, is
        // tracked here, since it cannot scroll to raise onScrollChanged.
        if (getChildAt(0).getHeight() <= getHeight()) {
            float rawY = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = rawY;
                    break;

                case MotionEvent.ACTION_UP:
                    touchStartY = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger moves up: down at 300, move at 270 gives 30, which
                    // passes the 20px check on each such move event.
                    float dy = touchStartY - rawY;
                    if (dy >= 20) {
                        if (isAtBottom(this)) {
                            // on bottom
                            if (edgeListener != null) edgeListener.onBottom();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
		// Always handed to the superclass so normal scrolling and flinging still work.
		return super.onTouchEvent(ev);
	}

    public int getBottomViewHeight() {
        // Valid only after setContentViews has set bottomView.
        return bottomView.getHeight();
    }
}
