package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest, which no usable artifact serves. Only the
 * interval reaches the platform LocationManager; it has no fastest interval, and the one priority
 * the app asks for (balanced power) maps to the network provider.
 */
public class LocationRequest {

	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	long interval;

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}
}
