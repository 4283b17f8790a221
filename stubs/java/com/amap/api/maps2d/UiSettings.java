// Plain stand-in for AMap 2D's UiSettings (part of a map renderer, not served): accepts the map control settings.
package com.amap.api.maps2d;

public class UiSettings {

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}
}
