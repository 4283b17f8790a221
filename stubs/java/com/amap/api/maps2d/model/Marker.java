// Plain stand-in for AMap 2D's Marker (part of a map renderer, not served): a marker's position and title, never drawn.
package com.amap.api.maps2d.model;

public class Marker {
	private LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setRotateAngle(float angle) {
	}
}
