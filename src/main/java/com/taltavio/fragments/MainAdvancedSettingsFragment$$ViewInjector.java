/*
 * Binds MainAdvancedSettingsFragment's server Spinner and routes clicks on the wipe_location view
 * to confirmWipeLocation. reset clears only server, since the click listener is not kept in a
 * field.
 */
package com.taltavio.fragments;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;

public class MainAdvancedSettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainAdvancedSettingsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.server, "field 'server'");
    target.server = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.wipe_location, "method 'confirmWipeLocation'");
    // The debounced listener ignores a click that arrives right after another one.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.confirmWipeLocation();
        }
      });
  }

  public static void reset(MainAdvancedSettingsFragment target) {
    target.server = null;
  }
}
