package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-reporting SDK, which no registry serves: reports nothing, it
 * writes each breadcrumb and exception to the Android log. Safe to call before start.
 */
public class Crashlytics {

	private static final String TAG = "Crashlytics";

	public static void start(Context context) {
		Log.i(TAG, "start: no crash reporting service, logging only");
	}

	public static void log(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void logException(Throwable throwable) {
		Log.w(TAG, "logException", throwable);
	}
}
