package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad sizes, which no usable artifact serves: no ads are served,
 * so a size is only a name.
 */
public final class AdSize {

	/** 300x250 in the ad service. */
	public static final AdSize MEDIUM_RECTANGLE = new AdSize();

	private AdSize() {
	}
}
