package com.zenbevio.secure.view;

/**
 * Texts of the list: the two section titles, the value line and the badges.
 */
public class Strings {

	public static final String GROUP_PRIMARY = "常用";
	public static final String GROUP_OTHER = "其他";
	public static final String VALUE_FORMAT = "%s";
	public static final String CURRENT_TAG = "当前";
	public static final String MARKED_TAG = "已标记";
}
