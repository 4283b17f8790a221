// Stand-in for the UMeng social sharing SDK (not rebuilt): QZone sign-in handler; sign-in is not rebuilt.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String targetUrl) {
	}
}
