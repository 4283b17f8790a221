/*
 * A WebView that forwards each scroll-position change to one optional listener after the base
 * class has handled it.
 */
package com.dallavo.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 把滚动位置的变化告诉OnScrollChangedListener的WebView。
 */
public class MyWebView extends WebView {
	private OnScrollChangedListener scrollListener;

	public interface OnScrollChangedListener {
		/**
		 * Receives the new and old horizontal and vertical scroll offsets in pixels, in that
		 * order.
		 */
		void onScrollChanged2(int newX, int newY, int oldX, int oldY);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开启JavaScript，没声明编码的网页按UTF-8显示。
	 */
	public void initWebView(Activity activity) {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDefaultTextEncodingName("UTF-8");
	}

	public void setOnCustomScroolChangeListener(OnScrollChangedListener listener) {
		// Holds one listener at a time: a later call replaces it, and null stops the forwarding.
		scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged2(l, t, oldl, oldt);
		}
	}
}
