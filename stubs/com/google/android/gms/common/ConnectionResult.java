package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult, which no usable artifact serves: the result
 * codes the availability check answers with.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
