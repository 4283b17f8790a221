// Plain stand-in for AMap 2D's CameraUpdateFactory (part of a map renderer, not served): makes camera moves.
package com.amap.api.maps2d;

public class CameraUpdateFactory {

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(zoom);
	}
}
