// Plain stand-in for AMap 2D's AMap (a map renderer, not served): draws nothing, keeps the markers added to it and the zoom, and starts the location source when the my-location layer is enabled.
package com.amap.api.maps2d;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

public class AMap {
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private LocationSource locationSource;
	private float zoom = 10;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Enabling asks the location source for positions. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && locationSource != null) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
			});
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void clear() {
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		zoom = update.zoom;
	}

	public Projection getProjection() {
		return new Projection(zoom);
	}

	public void invalidate() {
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}
}
