package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services maps' UiSettings, which no usable artifact serves: the stand-in
 * map draws no controls and takes no gestures, so there is nothing to switch.
 */
public final class UiSettings {

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
