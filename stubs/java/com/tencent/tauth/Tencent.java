// Stand-in for the Tencent QQ sign-in SDK (not rebuilt): the sign-in service is not rebuilt, so login
// reports an error to the listener, as an unreachable service does, and no one is ever signed in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError());
	}

	/** The token of a session that never signed in. */
	public QQToken getQQToken() {
		return token;
	}
}
