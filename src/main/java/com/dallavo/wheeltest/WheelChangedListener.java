/*
 * Gets the wheel together with its previous and new current item values.
 */
package com.dallavo.wheeltest;

/**
 * 滚轮当前项变化时回调。
 */
public interface WheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
