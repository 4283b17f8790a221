/*
 * Callbacks that bracket a wheel scroll, each given the wheel concerned.
 */
package com.dallavo.wheeltest;

/**
 * 滚轮开始和停止滚动时回调。
 */
public interface WheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
