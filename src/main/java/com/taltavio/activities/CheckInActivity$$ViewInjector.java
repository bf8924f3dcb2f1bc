/*
 * Binds the check-in screen's views to the fields of a CheckInActivity and wires its click
 * handlers, finding each view by id through the given ButterKnife finder; reset sets those fields
 * back to null. The title lookup is optional, so a layout without that view leaves the field null,
 * and every other lookup is required. Taps on facebook and twitter both go to updateSocialButtons
 * with the tapped view, and the checkin button goes to confirmCheckin, each through a debouncing
 * listener.
 */
package com.taltavio.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;
import com.taltavio.view.CustomSpinner;

public class CheckInActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CheckInActivity target, Object source) {
    View view;
    // The activity tests this field for null to decide whether to show the restaurant name in the
    // action bar.
    view = finder.findOptionalView(source, R.id.title);
    target.title = view;
    view = finder.findRequiredView(source, R.id.date, "field 'dateSpinner'");
    target.dateSpinner = (CustomSpinner) view;
    view = finder.findRequiredView(source, R.id.meal_time, "field 'mealTime'");
    target.mealTime = (Spinner) view;
    view = finder.findRequiredView(source, R.id.facebook, "field 'facebook' and method 'updateSocialButtons'");
    target.facebook = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.updateSocialButtons(view);
        }
      });
    view = finder.findRequiredView(source, R.id.twitter, "field 'twitter' and method 'updateSocialButtons'");
    target.twitter = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.updateSocialButtons(view);
        }
      });
    // Only a listener is attached here; the checkin button is not stored in a field.
    view = finder.findRequiredView(source, R.id.checkin, "method 'confirmCheckin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.confirmCheckin();
        }
      });
  }

  public static void reset(CheckInActivity target) {
    target.title = null;
    target.dateSpinner = null;
    target.mealTime = null;
    target.facebook = null;
    target.twitter = null;
  }
}
