/*
 * getMenuItems returns the live backing list, so changes made through it alter the menu itself.
 */
package com.dallavo.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的左滑菜单：按加入的次序排列的菜单项。
 */
public class SwipeMenu {

	private List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
