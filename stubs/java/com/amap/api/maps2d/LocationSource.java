// Plain stand-in for AMap 2D's LocationSource (part of a map renderer, not served): what the map asks for the user's position.
package com.amap.api.maps2d;

public interface LocationSource {

	/** Called by the map when its my-location layer is enabled. */
	void activate(OnLocationChangedListener listener);

	void deactivate();

	/** The map's side, which would draw the position; this map draws nothing. */
	interface OnLocationChangedListener {
	}
}
