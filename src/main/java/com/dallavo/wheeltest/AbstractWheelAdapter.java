/*
 * Wheel data source: subclasses report the item count and build or refill each item's view.
 */
package com.dallavo.wheeltest;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据源：项数和每一项的View（cachedView可复用）。
 */
public abstract class AbstractWheelAdapter {

	public abstract int getItemsCount();

	public abstract View getItem(int index, View cachedView, ViewGroup parent);
}
