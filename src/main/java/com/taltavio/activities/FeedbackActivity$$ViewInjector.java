/*
 * Binds FeedbackActivity's four view fields to their views in the layout, and clears them again on
 * reset. Both inject and reset handle the parent activity's fields first, through
 * TaltavioValidationActivity's injector, so inherited views are bound before these.
 */
package com.taltavio.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.taltavio.R;

public class FeedbackActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, FeedbackActivity target, Object source)
  {
    com.taltavio.app.TaltavioValidationActivity$$ViewInjector.inject(finder, target, source);

    View view;
    // The string names the field for the error raised when R.id.name is absent from source, and
    // the cast assumes that view is an EditText.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (EditText)view;

    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (EditText)view;

    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = (EditText)view;

    view = finder.findRequiredView(source, R.id.topic, "field 'topic'");
    target.topic = (Spinner)view;
  }

  public static void reset(FeedbackActivity target)
  {
    com.taltavio.app.TaltavioValidationActivity$$ViewInjector.reset(target);

    target.name = null;
    target.email = null;
    target.message = null;
    target.topic = null;
  }
}
