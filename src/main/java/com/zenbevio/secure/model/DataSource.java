package com.zenbevio.secure.model;

/**
 * Tells the adapter which item is the current one.
 */
public interface DataSource {

	ItemInfo getCurrent();
}
