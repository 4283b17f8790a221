package com.zenbevio.secure.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An item row, built in code: title, value and badge side by side.
 */
public class ItemView extends LinearLayout {

	public ItemView(Context context) {
		super(context);
		setPadding(16, 8, 16, 8);
		addView(text(context, ViewIds.ITEM_TITLE), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(text(context, ViewIds.ITEM_VALUE), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(text(context, ViewIds.ITEM_BADGE));
	}

	private static TextView text(Context context, int id) {
		TextView text = new TextView(context);
		text.setId(id);
		return text;
	}
}
