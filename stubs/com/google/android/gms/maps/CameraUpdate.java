package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services maps' CameraUpdate, which no usable artifact serves: the
 * stand-in map draws nothing, so a camera move carries nothing.
 */
public final class CameraUpdate {

	CameraUpdate() {
	}
}
