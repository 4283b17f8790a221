// Stand-in for the UMeng common log helper (not rebuilt): hands on to android.util.Log.
package com.umeng.socom;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
