// Stand-in for the Youmi points SDK (not rebuilt): no offer is ever done, so the balance never changes
// and no listener is ever told.
package net.youmi.android.offers;

import android.content.Context;

public class PointsManager {

	private static final PointsManager instance = new PointsManager();

	public static PointsManager getInstance(Context context) {
		return instance;
	}

	public void registerNotify(PointsChangeNotify notify) {
	}

	public void unregisterNotify(PointsChangeNotify notify) {
	}
}
