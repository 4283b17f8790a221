package com.zenbevio.secure.adapter;

import com.zenbevio.secure.model.ItemInfo;

/**
 * One row of SecureListAdapter: a section title (item null) or an item (title empty).
 */
class ListEntry {

	final SecureListAdapter adapter;
	final String title;
	final ItemInfo item;

	ListEntry(SecureListAdapter adapter, String title, ItemInfo item) {
		this.adapter = adapter;
		this.title = title;
		this.item = item;
	}
}
