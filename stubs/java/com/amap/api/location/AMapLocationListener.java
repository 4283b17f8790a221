// Plain stand-in for AMap location's AMapLocationListener (a device service, not served): receives fixes from LocationManagerProxy.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
