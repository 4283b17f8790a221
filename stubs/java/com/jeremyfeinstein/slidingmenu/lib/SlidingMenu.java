// Small working replacement for SlidingMenu's SlidingMenu (the library is not served): a left side menu laid over the activity's content, opened by showMenu/toggle or a rightward swipe, closed by showContent/toggle or a tap on the uncovered content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	/** A swipe opens the menu only when it starts at the left edge. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A swipe anywhere opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private static final int EDGE_DP = 24;

	private final FrameLayout content;
	private final LinearLayout behind;
	private final FrameLayout menu;
	private final View shadow;
	private final int touchSlop;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private float downX, downY;
	private boolean swipeAllowed;

	public SlidingMenu(Activity activity) {
		super(activity);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		content = new FrameLayout(activity);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind = new LinearLayout(activity);
		behind.setOrientation(LinearLayout.HORIZONTAL);
		// Touches on the menu's empty parts stay in the menu.
		behind.setClickable(true);
		menu = new FrameLayout(activity);
		behind.addView(menu, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		shadow = new View(activity);
		behind.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		behind.setVisibility(GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Only LEFT is used: the menu always sits on the left. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
		shadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/** Width of the content strip left uncovered at the right while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		((LayoutParams) behind.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(resId);
		behind.requestLayout();
	}

	/** The menu does not slide, so it never shows half faded. */
	public void setFadeDegree(float degree) {
	}

	/** Moves the activity's content views into this menu's content and puts the menu in their place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
		while (frame.getChildCount() > 0) {
			View child = frame.getChildAt(0);
			frame.removeViewAt(0);
			content.addView(child);
		}
		frame.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menu, true);
	}

	public void showMenu() {
		behind.setVisibility(VISIBLE);
	}

	public void showContent() {
		behind.setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			swipeAllowed = touchModeAbove == TOUCHMODE_FULLSCREEN
					|| downX <= EDGE_DP * getResources().getDisplayMetrics().density;
		}
		if (isMenuShowing()) {
			// A touch reaching here lies on the uncovered content strip: it closes the menu.
			return event.getX() >= behind.getRight();
		}
		return openOnSwipe(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isMenuShowing()) {
			openOnSwipe(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() >= behind.getRight()
				&& Math.abs(event.getX() - downX) <= touchSlop) {
			showContent();
		}
		return true;
	}

	/** Opens the menu once a move goes mainly rightwards, as far as the touch mode allows. */
	private boolean openOnSwipe(MotionEvent event) {
		float dx = event.getX() - downX;
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && swipeAllowed && dx > touchSlop
				&& dx > 2 * Math.abs(event.getY() - downY)) {
			showMenu();
			return true;
		}
		return false;
	}
}
