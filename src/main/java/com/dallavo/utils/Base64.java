/*
 * Static wrappers: encode produces one unbroken line through NO_WRAP, and decode uses the DEFAULT
 * flags.
 */
package com.dallavo.utils;

/**
 * Base64编解码（SignUtils的密钥和签名），交给android.util.Base64。
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
