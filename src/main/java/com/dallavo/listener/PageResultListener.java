/*
 * Callback for paged list loads, reporting a loaded page, a warning message or an error message.
 */
package com.dallavo.listener;

import java.util.ArrayList;

public interface PageResultListener<T> {
	/**
	 * 列表数据加载结束
	 */
	void onPageLoaded(ArrayList<T> lists);

	/**
	 * 警告
	 */
	void onWarning(String msg);

	/**
	 * 加载出错
	 */
	void onError(String msg);

}
