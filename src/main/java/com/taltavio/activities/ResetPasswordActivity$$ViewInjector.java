/*
 * Binds ResetPasswordActivity's views by applying the base validation activity's bindings first,
 * then the required email field; reset clears the base bindings before setting email to null.
 */
package com.taltavio.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.taltavio.R;
import com.taltavio.app.TaltavioValidationActivity$$ViewInjector;

public class ResetPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ResetPasswordActivity target, Object source) {
    TaltavioValidationActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (EditText) view;
  }

  public static void reset(ResetPasswordActivity target) {
    TaltavioValidationActivity$$ViewInjector.reset(target);
    target.email = null;
  }
}
