/*
 * Keeps one shared, mutable gallery scale type, starting at FIT_CENTER, which the toggle flips.
 */
package com.taltavio.prefs;

import android.widget.ImageView;

public class UIPreferences {

	public static void togglePhotoGalleryScaleType() {
		if(PhotoGalleryScaleType == ImageView.ScaleType.CENTER_CROP) {
			PhotoGalleryScaleType = ImageView.ScaleType.FIT_CENTER;
		} else {
			// Any other value, including null or a third type, becomes CENTER_CROP.
			PhotoGalleryScaleType = ImageView.ScaleType.CENTER_CROP;
		}
	}
	
	public static ImageView.ScaleType PhotoGalleryScaleType = ImageView.ScaleType.FIT_CENTER;
}
