/*
 * Binds the review screen's title and body text fields to views found through the finder, after
 * the parent validation activity's own bindings; reset clears them again in the same parent-first
 * order.
 */
package com.taltavio.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.taltavio.R;
import com.taltavio.app.TaltavioValidationActivity$$ViewInjector;

public class WriteReviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.taltavio.activities.WriteReviewActivity target, Object source) {
    // Parent bindings run first, so inherited fields are set before this screen's two fields.
    TaltavioValidationActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (EditText) view;
    view = finder.findRequiredView(source, R.id.body, "field 'body'");
    target.body = (EditText) view;
  }

  public static void reset(com.taltavio.activities.WriteReviewActivity target) {
    TaltavioValidationActivity$$ViewInjector.reset(target);
    target.title = null;
    target.body = null;
  }
}
