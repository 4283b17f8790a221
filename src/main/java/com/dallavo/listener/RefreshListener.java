/*
 * Callback interface whose single method onRefresh2 signals a refresh.
 */
package com.dallavo.listener;

/**
 * 刷新的监听
 */
public interface RefreshListener {

	public void onRefresh2();
}
