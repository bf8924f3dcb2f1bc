/*
 * Binds the sign-up screen's email, password and confirm-password text fields of a
 * CreateAccountActivity by id, all three required. It first runs the parent validation activity's
 * binder so inherited fields are bound too. reset likewise clears the parent's fields before
 * setting these three to null.
 */
package com.taltavio.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.taltavio.R;
import com.taltavio.app.TaltavioValidationActivity$$ViewInjector;

public class CreateAccountActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CreateAccountActivity target, Object source) {
    TaltavioValidationActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (EditText) view;
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.confirm_password, "field 'confirmPassword'");
    target.confirmPassword = (EditText) view;
  }

  public static void reset(CreateAccountActivity target) {
    TaltavioValidationActivity$$ViewInjector.reset(target);
    target.email = null;
    target.password = null;
    target.confirmPassword = null;
  }
}
