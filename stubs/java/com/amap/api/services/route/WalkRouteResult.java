// Small working replacement for AMap services' WalkRouteResult (the SDK is not served): the walking routes found between two points.
package com.amap.api.services.route;

import java.util.List;

import com.amap.api.services.core.LatLonPoint;

public class WalkRouteResult extends RouteResult {
	private final List<WalkPath> paths;

	WalkRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<WalkPath> paths) {
		super(startPos, targetPos);
		this.paths = paths;
	}

	public List<WalkPath> getPaths() {
		return paths;
	}
}
