package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' MarkerOptions, which no usable artifact serves: the
 * position and title a marker is added with (the stand-in map draws no icon or snippet).
 */
public final class MarkerOptions {

	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}
}
