package com.google.android.gms.ads.doubleclick;

import android.location.Location;

/**
 * Stand-in for Google Play services' DFP ad request, which no usable artifact serves: no ads are
 * served, so a request carries nothing.
 */
public final class PublisherAdRequest {

	private PublisherAdRequest() {
	}

	public static final class Builder {

		public Builder setLocation(Location location) {
			return this;
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
