package com.taltavio.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;

/**
 * Binds layout views to LoginActivity fields and wires the click handlers. findRequiredView fails
 * if an id is absent from the layout, so ids and layout must stay in step.
 */
public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (EditText) view;
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.facebook, "field 'facebook' and method 'loginWithFacebook'");
    target.facebook = (ImageView) view;
    // The debouncing listener drops rapid repeat taps, so a double tap cannot start two Facebook
    // logins.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.loginWithFacebook();
        }
      });
    view = finder.findRequiredView(source, R.id.create_account, "field 'createAccount' and method 'onCreateAccount'");
    target.createAccount = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onCreateAccount();
        }
      });
    // submit and forgot_password only get click handlers; they have no field, so reset has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.submit, "method 'login'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.login();
        }
      });
    view = finder.findRequiredView(source, R.id.forgot_password, "method 'onResetPassword'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onResetPassword();
        }
      });
  }

  /**
   * Nulls every injected field so the views are no longer referenced.
   */
  public static void reset(LoginActivity target) {
    target.email = null;
    target.password = null;
    target.facebook = null;
    target.createAccount = null;
  }
}
