/*
 * Called with an empty menu whenever SwipeMenuListView draws the open row.
 */
package com.dallavo.swipemenu;

/**
 * 为列表的每一行建出左滑后露出的菜单。
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
