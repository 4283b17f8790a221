/*
 * Holds the title, value and badge views of an item row, found once when the row is created and
 * then kept as the row's tag for reuse.
 */
package com.zenbevio.secure.adapter;

import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.view.ViewIds;

class ItemViewHolder {

	final SecureListAdapter adapter;

	public TextView titleText;
	public TextView valueText;
	public TextView badgeText;

	public ItemViewHolder(SecureListAdapter adapter, View view) {
		this.adapter = adapter;

		titleText = (TextView) view.findViewById(ViewIds.ITEM_TITLE);
		valueText = (TextView) view.findViewById(ViewIds.ITEM_VALUE);
		badgeText = (TextView) view.findViewById(ViewIds.ITEM_BADGE);
	}
}
