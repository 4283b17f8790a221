/*
 * An optional callback that a loader detects with instanceof before it reports results.
 */
package com.dallavo.event.callback;

/**
 * 请求成功但没有任何数据时回调。
 */
public interface OnNothingLoadedListener {

	void onNothingLoaded();
}
