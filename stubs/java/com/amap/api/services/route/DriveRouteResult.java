// Small working replacement for AMap services' DriveRouteResult (the SDK is not served): the driving routes found between two points.
package com.amap.api.services.route;

import java.util.List;

import com.amap.api.services.core.LatLonPoint;

public class DriveRouteResult extends RouteResult {
	private final List<DrivePath> paths;

	DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<DrivePath> paths) {
		super(startPos, targetPos);
		this.paths = paths;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
