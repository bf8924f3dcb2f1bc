package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' BitmapDescriptor, which no usable artifact serves: a
 * marker icon; the stand-in map draws nothing, so it holds nothing.
 */
public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
