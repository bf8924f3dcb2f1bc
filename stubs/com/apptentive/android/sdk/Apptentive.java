package com.apptentive.android.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Apptentive rating-prompt SDK (the served version lacks these calls): contacts no
 * service and never shows a prompt; it writes the calls to the Android log.
 */
public class Apptentive {

	private static final String TAG = "Apptentive";

	public static void onStart(Activity activity) {
		Log.i(TAG, "onStart: " + activity.getClass().getSimpleName());
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop: " + activity.getClass().getSimpleName());
	}

	/**
	 * No rating conditions are known without the service, so no prompt is shown.
	 */
	public static boolean showRatingFlowIfConditionsAreMet(Activity activity) {
		return false;
	}
}
