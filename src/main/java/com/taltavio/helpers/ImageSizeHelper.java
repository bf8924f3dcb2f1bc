/*
 * Chooses an image size class for a view from its laid-out width, so callers can request an image
 * that fits the space available. Widths are compared against ascending thresholds, and the first
 * threshold a width falls below picks the class; a width above all of them keeps the caller's
 * default. GridViews are measured per column rather than as a whole.
 */
package com.taltavio.helpers;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.taltavio.model.Image.ImageType;

public class ImageSizeHelper {
    /**
     * Each threshold is 1.25 times its base width, truncated to int: 325 for sidekick, 162 for 130
     * and 43 for 35. THRESHOLD_LARGE is not scaled.
     */
    private static final float THRESHOLD_FACTOR = 1.25f;

    public static final int THRESHOLD_LARGE = 800;
    public static final int THRESHOLD_SIDE_KICK = (int)(260 * THRESHOLD_FACTOR);
    public static final int THRESHOLD_THUMB_130 = (int) (130 * THRESHOLD_FACTOR);
    public static final int THRESHOLD_THUMB_35 = (int) (35 * THRESHOLD_FACTOR);

    public static ImageType getImageType(View v) {
        return getImageType(v, ImageType.HERO);
    }

    @SuppressLint("NewApi")
    public static ImageType getImageType(View v, ImageType def) {
        ImageType type = def;
        // A zero width means the view has not been laid out yet, so the default is returned
        // unchanged.
        if(v != null && v.getWidth() > 0) {

            // getNumColumns needs API 11. Example: a 600 px grid with 3 columns gives 200 px per
            // column, which is at least 162 but under 325, so SIDEKICK.
            if(v instanceof GridView && Build.VERSION.SDK_INT >= 11) {
                int columns = ((GridView)v).getNumColumns();
                int adjustedWidth = (v.getWidth() / columns);
                if(adjustedWidth < THRESHOLD_THUMB_35) {
                    type = ImageType.SMALL;
                } else if(adjustedWidth < THRESHOLD_THUMB_130) {
                    type = ImageType.MEDIUM;
                } else if(adjustedWidth < THRESHOLD_SIDE_KICK) {
                    type = ImageType.SIDEKICK;
                }
            } else {
                if(v.getWidth() < THRESHOLD_THUMB_35) {
                    type = ImageType.SMALL;
                } else if(v.getWidth() < THRESHOLD_THUMB_130) {
                    type = ImageType.MEDIUM;
                } else if(v.getWidth() < THRESHOLD_SIDE_KICK) {
                    type = ImageType.SIDEKICK;
                }
            }
        }
        return type;
    }

    /**
     * Returns FULL unless a measured width is under 800. For example, 720 gives HERO, 1080 gives
     * FULL, and 0 (not laid out) gives FULL.
     */
    public static ImageType getLargeImageType(ImageView imageView) {
        ImageType type = ImageType.FULL;
        if(imageView != null) {
            int width = imageView.getWidth();
            if(width > 0 && width < THRESHOLD_LARGE) {
                type = ImageType.HERO;
            }
        }
        return type;
    }
}
