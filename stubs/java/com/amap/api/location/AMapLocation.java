// Plain stand-in for AMap location's AMapLocation (a device service, not served): a position fix; the app never gets one unless a test gives it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String province;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
