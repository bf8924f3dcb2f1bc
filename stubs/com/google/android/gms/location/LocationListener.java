package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' fused LocationListener, which no usable artifact serves.
 */
public interface LocationListener {
	void onLocationChanged(Location location);
}
