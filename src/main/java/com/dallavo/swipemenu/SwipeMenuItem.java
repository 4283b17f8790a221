/*
 * Mutable holder of a pixel width and an icon resource id, both 0 until set; SwipeMenuListView
 * uses them for each button's image and width.
 */
package com.dallavo.swipemenu;

import android.content.Context;

/**
 * 左滑菜单里的一项：宽度（像素）和图标。
 */
public class SwipeMenuItem {

	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
