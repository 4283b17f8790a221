// Plain stand-in for AMap 2D's route overlays (part of a map renderer, not served): accepts the calls that would draw a route.
package com.amap.api.maps2d.overlay;

public class RouteOverlay {

	public void addToMap() {
	}

	public void removeFromMap() {
	}

	public void zoomToSpan() {
	}
}
