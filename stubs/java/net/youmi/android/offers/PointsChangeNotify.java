// Stand-in for the Youmi points SDK (not rebuilt): the balance listener the app implements.
package net.youmi.android.offers;

public interface PointsChangeNotify {

	void onPointBalanceChange(int balance);
}
