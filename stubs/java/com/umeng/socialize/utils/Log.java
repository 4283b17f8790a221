// Stand-in for the UMeng social sharing SDK's log helper (not rebuilt): hands on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
