package com.zenbevio.secure.view;

/**
 * Ids of the TextViews that ItemView and SectionView build in code.
 */
public class ViewIds {

	public static final int HEADER_TITLE = 1;
	public static final int ITEM_TITLE = 2;
	public static final int ITEM_VALUE = 3;
	public static final int ITEM_BADGE = 4;
}
