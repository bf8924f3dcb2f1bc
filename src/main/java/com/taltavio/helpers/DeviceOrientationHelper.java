/*
 * Pins an activity's requested orientation to the one it currently shows. It chooses normal or
 * reverse portrait or landscape from the display rotation and the configuration orientation. The
 * public method first assumes that 270, along with 0, is a non-reversed rotation. If the rotation
 * differs after that request, it requests again with 90 in that role.
 */
package com.taltavio.helpers;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

import com.taltavio.app.TaltavioFragmentActivity;

public class DeviceOrientationHelper {
	// Locks the activity to its current orientation; if the display rotated as a
	// result, locks again assuming the other natural-opposite rotation.
	public static void lockOrientation(TaltavioFragmentActivity activity) {
		final int originalRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		DeviceOrientationHelper.lockOrientation(activity, originalRotation, Surface.ROTATION_270);
		if(activity.getWindowManager().getDefaultDisplay().getRotation() != originalRotation) {
			DeviceOrientationHelper.lockOrientation(activity, originalRotation, Surface.ROTATION_90);
		}
	}
	
	private static void lockOrientation(Activity activity, int originalRotation, int naturalOppositeRotation) {
		final int orientation = activity.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			// For example, a portrait configuration at rotation 180 gives reverse portrait. At
			// rotation 270 with 270 as the opposite, it gives portrait.
			if(originalRotation == Surface.ROTATION_0 || originalRotation == naturalOppositeRotation) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}
		} else {
			// Any non-portrait configuration lands here. For example, rotation 90 with 270 as the
			// opposite gives reverse landscape.
			if(originalRotation == Surface.ROTATION_0 || originalRotation == naturalOppositeRotation) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
		}
	}
}
