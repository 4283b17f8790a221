// Stand-in for the Youmi offer wall SDK (not rebuilt): calls are accepted; the offer wall shows nothing.
package net.youmi.android.offers;

import android.content.Context;

public class OffersManager {

	private static final OffersManager instance = new OffersManager();

	public static OffersManager getInstance(Context context) {
		return instance;
	}

	public void onAppLaunch() {
	}

	public void onAppExit() {
	}

	public void setCustomUserId(String userId) {
	}

	public void showOffersWall() {
	}
}
