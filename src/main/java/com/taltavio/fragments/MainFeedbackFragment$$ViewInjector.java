/*
 * Binds MainFeedbackFragment's name, email and message EditTexts and its topic Spinner by view id,
 * and calls the fragment's submit when the submit view is clicked. findRequiredView fails if any
 * of these ids is absent from the source. reset nulls the four fields but leaves the click
 * listener on the view.
 */
package com.taltavio.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;

public class MainFeedbackFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainFeedbackFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.topic, "field 'topic'");
    target.topic = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.submit, "method 'submit'");
    // Debouncing ignores a second click that arrives right after the first.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.submit();
        }
      });
  }

  public static void reset(MainFeedbackFragment target) {
    target.name = null;
    target.email = null;
    target.message = null;
    target.topic = null;
  }
}
