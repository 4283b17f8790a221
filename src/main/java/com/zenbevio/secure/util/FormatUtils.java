package com.zenbevio.secure.util;

/**
 * Value text for a row: a missing value shows as empty.
 */
public class FormatUtils {

	public static String format(String value) {
		return value == null ? "" : value.trim();
	}
}
