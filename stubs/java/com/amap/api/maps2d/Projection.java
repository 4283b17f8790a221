// Plain stand-in for AMap 2D's Projection (part of a map renderer, not served): a plain linear mapping between degrees and pixels at the map's zoom.
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.LatLng;

public class Projection {
	private final double pixelsPerDegree;

	Projection(float zoom) {
		pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(latLng.longitude * pixelsPerDegree),
				(int) Math.round(-latLng.latitude * pixelsPerDegree));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(-point.y / pixelsPerDegree, point.x / pixelsPerDegree);
	}
}
