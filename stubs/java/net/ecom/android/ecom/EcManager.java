// Stand-in for the ecom ad SDK (not rebuilt): calls are accepted and do nothing.
package net.ecom.android.ecom;

public class EcManager {

	public static void setTitleBarStyle(int style) {
	}
}
