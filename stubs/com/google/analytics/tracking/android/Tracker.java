package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for Google Analytics v2's Tracker: sends nothing, it writes events and exceptions to
 * the Android log.
 */
public class Tracker {

	static final String TAG = "GoogleAnalytics";

	Tracker() {
	}

	public void trackEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "trackEvent: " + category + " | " + action + " | " + label + " | " + value);
	}

	public void trackException(String description, boolean fatal) {
		Log.w(TAG, "trackException: " + description + (fatal ? " (fatal)" : ""));
	}
}
