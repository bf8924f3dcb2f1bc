package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' Marker, which no usable artifact serves: a marker held by
 * the stand-in GoogleMap, compared by identity. The map draws nothing, so no info window is drawn
 * and its InfoWindowAdapter is never asked for one.
 */
public final class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public void showInfoWindow() {
	}
}
