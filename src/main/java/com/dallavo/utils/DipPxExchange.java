/*
 * Converts dip to pixels by giving DisplayUtil.dip2px the context's screen density; the singleton
 * carries no state of its own.
 */
package com.dallavo.utils;

import android.content.Context;

/**
 * dip换算成px，按屏幕密度（见DisplayUtil）。
 */
public class DipPxExchange {
	private static final DipPxExchange instance = new DipPxExchange();

	public static DipPxExchange getInstance() {
		return instance;
	}

	public static int dip2px(Context context, float dipValue) {
		return DisplayUtil.dip2px(dipValue, context.getResources().getDisplayMetrics().density);
	}
}
