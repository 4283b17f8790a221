// Stand-in for the Baidu location SDK (a device, not rebuilt): calls are accepted and no fix is ever made.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
	}
}
