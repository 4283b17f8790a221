package com.zenbevio.secure.model;

/**
 * An item of the list: type "1" puts it in the primary group; marked shows the marked badge.
 */
public class ItemInfo {

	public String type;
	public String title;
	public String value;
	public boolean marked;
}
