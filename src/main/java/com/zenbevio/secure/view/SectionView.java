package com.zenbevio.secure.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A section title row, built in code.
 */
public class SectionView extends TextView {

	public SectionView(Context context) {
		super(context);
		setId(ViewIds.HEADER_TITLE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setPadding(16, 8, 16, 8);
	}
}
