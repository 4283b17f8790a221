/*
 * Draws a three-row vertical wheel of adapter-supplied views with the current item in the middle
 * row. setCurrentItem wraps or clamps an index and tells change listeners. scroll animates a
 * fractional position: whole steps go to setCurrentItem and the remainder goes to offset, which
 * onDraw uses to shift the rows. Scroll listeners hear of the start before the animation runs and
 * of the finish after the final item is set.
 */
package com.dallavo.wheeltest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示当前项和上下各一项；scroll(项数, 毫秒)转过给定的项数后停在
 * (当前项+项数)上，循环时越过末项接回首项。
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 3;

	private AbstractWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	/** 滚动中偏离当前项的距离，以项为单位 */
	private float offset;
	/**
	 * Views cached by item index and handed back to the adapter on the next request for that
	 * index; the cache is cleared when the adapter changes.
	 */
	private final List<View> itemViews = new ArrayList<View>();
	private final List<WheelChangedListener> changingListeners = new ArrayList<WheelChangedListener>();
	private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
	private final FrameLayout itemParent;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemParent = new FrameLayout(context);
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		this.adapter = adapter;
		itemViews.clear();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Cyclic wraps, so with count 5 an index of -1 gives 4 and 7 gives 2; otherwise the index
		// is clamped, so 7 gives 4 and -1 gives 0.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (WheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addChangingListener(WheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(WheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void scroll(final int itemsToScroll, int time) {
		final int start = currentItem;
		ValueAnimator animator = ValueAnimator.ofFloat(0, itemsToScroll);
		animator.setDuration(time);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float position = (Float) animation.getAnimatedValue();
				// Rounding keeps offset within -0.5 to 0.5. At 2.3 the item moves 2 past start and
				// offset is 0.3; at 2.7 it moves 3 and offset is -0.3.
				int passed = Math.round(position);
				offset = position - passed;
				setCurrentItem(start + passed);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Offset is cleared and the exact target is set, so the wheel lands on start +
				// itemsToScroll whatever value the last frame had.
				offset = 0;
				setCurrentItem(start + itemsToScroll);
				for (WheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(WheelView.this);
				}
			}
		});
		for (WheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int itemHeight = getHeight() / VISIBLE_ITEMS;
		for (int i = -2; i <= 2; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View item = itemView(index);
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			// Row i sits (i + 1) rows down, which puts the current item in the middle row; with a
			// height of 300 (rows of 100) and offset 0.3, the current item is drawn at 70.
			canvas.translate(0, (i + 1 - offset) * itemHeight);
			item.draw(canvas);
			canvas.restore();
		}
	}

	private View itemView(int index) {
		while (itemViews.size() <= index) {
			itemViews.add(null);
		}
		View view = adapter.getItem(index, itemViews.get(index), itemParent);
		itemViews.set(index, view);
		return view;
	}
}
