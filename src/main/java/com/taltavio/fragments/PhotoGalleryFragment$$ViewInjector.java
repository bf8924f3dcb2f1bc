/*
 * Binds the gallery page's image and progress-text views, both required, and clears the two fields
 * on reset. A missing id fails with the quoted field name.
 */
package com.taltavio.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.taltavio.R;
import com.taltavio.view.ScaleImageView;

public class PhotoGalleryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.fragments.PhotoGalleryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ScaleImageView) view;
    view = finder.findRequiredView(source, R.id.progress_text, "field 'progressText'");
    target.progressText = view;
  }

  public static void reset(com.taltavio.fragments.PhotoGalleryFragment target) {
    target.image = null;
    target.progressText = null;
  }
}
