/*
 * Splits the raw string on semicolons and keeps the text inside resultStatus's braces.
 */
package com.dallavo.utils;

/**
 * 支付宝的支付结果 "resultStatus={9000};memo={...};result={...}"：resultStatus为9000是付款成功，8000是结果确认中。
 */
public class Result {

	public String resultStatus;

	public Result(String rawResult) {
		resultStatus = valueOf(rawResult, "resultStatus");
	}

	private static String valueOf(String rawResult, String key) {
		for (String part : String.valueOf(rawResult).split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				// Skips "key={" and the closing brace, so "resultStatus={9000}" gives "9000"; no
				// match gives "".
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return "";
	}
}
