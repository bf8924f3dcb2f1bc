/*
 * Binds MainAboutUsFragment's about field to the WebView with id about_us found in the source, and
 * reset sets that field back to null.
 */
package com.taltavio.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class MainAboutUsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, MainAboutUsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_us, "field 'about'");
    target.about = (android.webkit.WebView) view;
  }

  public static void reset(MainAboutUsFragment target) {
    target.about = null;
  }
}
