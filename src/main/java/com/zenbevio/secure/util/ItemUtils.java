package com.zenbevio.secure.util;

import com.zenbevio.secure.model.ItemInfo;

/**
 * The badge rules of an item row.
 */
public class ItemUtils {

	public static boolean isCurrent(ItemInfo current, ItemInfo item) {
		return current == item;
	}

	public static boolean isMarked(ItemInfo item) {
		return item.marked;
	}
}
