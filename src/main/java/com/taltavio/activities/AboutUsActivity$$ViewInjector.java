/*
 * Binds the about_us WebView into an AboutUsActivity: inject looks the view up in the source and
 * stores it in the about field, and reset sets that field back to null.
 */
package com.taltavio.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class AboutUsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.activities.AboutUsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_us, "field 'about'");
    target.about = (WebView) view;
  }

  public static void reset(com.taltavio.activities.AboutUsActivity target) {
    target.about = null;
  }
}
