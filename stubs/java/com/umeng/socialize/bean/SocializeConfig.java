// Stand-in for the UMeng social sharing SDK (not rebuilt): the platform setup of a share panel that
// is not shown; calls are accepted and do nothing, and no sign-in activity is ever started.
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class SocializeConfig {

	public void closeToast() {
	}

	public void setMailSubject(String subject) {
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public void supportQQPlatform(Activity activity, String appId, String appKey, String targetUrl) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** No sign-in activity is started, so no activity result belongs to a handler. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
