/*
 * checkNet defers to BaseTools.isValidNet; filterHtml deletes every <...> span, so "<b>hi</b>"
 * becomes "hi".
 */
package com.dallavo.utils;

import android.content.Context;

/**
 * 网络是否可用，以及去掉文字里的HTML标签。
 */
public class NetUtil {

	public static boolean checkNet(Context context) {
		return BaseTools.isValidNet(context);
	}

	public static String filterHtml(String html) {
		return html.replaceAll("<[^>]*>", "");
	}
}
