// Stand-in for the ecom ad SDK (not rebuilt): calls are accepted and do nothing.
package net.ecom.android;

import android.content.Context;

public class EcomManager {

	private static final EcomManager instance = new EcomManager();

	public static EcomManager getInstance(Context context) {
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode, boolean debug) {
	}
}
