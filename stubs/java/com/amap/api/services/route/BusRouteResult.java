// Small working replacement for AMap services' BusRouteResult (the SDK is not served): the bus routes found between two points.
package com.amap.api.services.route;

import java.util.List;

import com.amap.api.services.core.LatLonPoint;

public class BusRouteResult extends RouteResult {
	private final List<BusPath> paths;

	BusRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<BusPath> paths) {
		super(startPos, targetPos);
		this.paths = paths;
	}

	public List<BusPath> getPaths() {
		return paths;
	}
}
