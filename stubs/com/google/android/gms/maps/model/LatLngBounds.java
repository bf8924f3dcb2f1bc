package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' LatLngBounds, which no usable artifact serves: a box
 * between two corners; like the maps API it rejects a southwest corner north of the northeast one.
 */
public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		if (southwest.latitude > northeast.latitude) {
			throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
					+ southwest.latitude + " > " + northeast.latitude + ")");
		}
		this.southwest = southwest;
		this.northeast = northeast;
	}
}
