/*
 * Starts FeedbackActivity from the given activity with an explicit intent that carries no extras.
 */
package com.taltavio.helpers;

import android.content.Intent;

import com.taltavio.activities.FeedbackActivity;
import com.taltavio.app.TaltavioFragmentActivity;

/**
 * Opens the feedback screen.
 */
public class UserFeedbackHelper {

	public static void navigate(TaltavioFragmentActivity activity) {
		activity.startActivity(new Intent(activity, FeedbackActivity.class));
	}
}
