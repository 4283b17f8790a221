/*
 * Holds the title view of a section header row, found once, so the adapter can rebind recycled
 * header views.
 */
package com.zenbevio.secure.adapter;

import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.view.ViewIds;

class HeaderViewHolder {

	final SecureListAdapter adapter;

	public TextView titleText;

	public HeaderViewHolder(SecureListAdapter adapter, View view) {
		this.adapter = adapter;

		titleText = (TextView) view.findViewById(ViewIds.HEADER_TITLE);
	}
}
