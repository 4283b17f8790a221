// Plain stand-in for AMap 2D's CameraUpdate (part of a map renderer, not served): a zoom level to move the map to.
package com.amap.api.maps2d;

public class CameraUpdate {
	final float zoom;

	CameraUpdate(float zoom) {
		this.zoom = zoom;
	}
}
