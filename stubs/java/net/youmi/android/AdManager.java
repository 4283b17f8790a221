// Stand-in for the Youmi ad SDK (not rebuilt): calls are accepted and do nothing.
package net.youmi.android;

import android.content.Context;

public class AdManager {

	private static final AdManager instance = new AdManager();

	public static AdManager getInstance(Context context) {
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}

	public void setUserDataCollect(boolean enabled) {
	}

	public void setEnableDebugLog(boolean enabled) {
	}
}
