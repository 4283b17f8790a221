// Stand-in for the WAPS ad SDK (not rebuilt): calls are accepted; the offer wall and banner show nothing.
package cn.waps;

import android.content.Context;
import android.widget.LinearLayout;

public class AppConnect {

	private static final AppConnect instance = new AppConnect();

	public static AppConnect getInstance(Context context) {
		return instance;
	}

	public void showOffers(Context context, String userId) {
	}

	public void showBannerAd(Context context, LinearLayout layout) {
	}

	public void close() {
	}
}
