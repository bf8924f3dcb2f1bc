package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check, which no usable artifact serves. It
 * answers SUCCESS: the Play services pieces the app uses are the stand-ins in stubs/ (maps that
 * hold markers and call the app's listeners, location from the platform's LocationManager, a GCM
 * registration that fails as it does without a push server), so the app's own map code runs.
 */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * A missing Play services app is one the user could install.
	 */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING;
	}
}
