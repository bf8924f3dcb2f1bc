/*
 * Binds the optional submit button of a TaltavioValidationActivity: if a view with R.id.submit
 * exists in the source, its clicks go through Butter Knife's debouncing listener to
 * target.submit(). A missing view is skipped, and reset has nothing to undo.
 */
package com.taltavio.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;

// Generated code from Butter Knife. Do not modify!
public class TaltavioValidationActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.app.TaltavioValidationActivity target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.submit);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.submit();
          }
        });
    }
  }

  public static void reset(com.taltavio.app.TaltavioValidationActivity target) {
  }
}
