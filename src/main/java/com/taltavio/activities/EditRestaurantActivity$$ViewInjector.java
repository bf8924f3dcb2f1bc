/*
 * Binds the edit-restaurant screen's views to the activity's fields and releases them again.
 * inject looks up each view by id through the finder, casts it to the field's type and stores it,
 * then makes a click on the submit button call the activity's submit method. reset sets the same
 * ten fields back to null. The string passed with each id names the field in the error reported
 * when a required view is missing.
 */
package com.taltavio.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;
import com.taltavio.view.CustomSpinner;

public class EditRestaurantActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditRestaurantActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (EditText) view;
    view = finder.findRequiredView(source, R.id.city, "field 'city'");
    target.city = (Spinner) view;
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = (EditText) view;
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = (EditText) view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (Spinner) view;
    view = finder.findRequiredView(source, R.id.cuisine1, "field 'cuisine1'");
    target.cuisine1 = (Spinner) view;
    view = finder.findRequiredView(source, R.id.cuisine2, "field 'cuisine2'");
    target.cuisine2 = (Spinner) view;
    view = finder.findRequiredView(source, R.id.cuisine3, "field 'cuisine3'");
    target.cuisine3 = (Spinner) view;
    view = finder.findRequiredView(source, R.id.hours, "field 'hours'");
    target.hours = (CustomSpinner) view;
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
    target.submit = (Button) view;
    // The debouncing listener lets one click through and drops rapid repeats, so a double tap does
    // not call submit twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.submit();
        }
      });
  }

  public static void reset(EditRestaurantActivity target) {
    // Clears every field inject set, so the activity holds no references to the old views.
    target.name = null;
    target.city = null;
    target.address = null;
    target.phone = null;
    target.price = null;
    target.cuisine1 = null;
    target.cuisine2 = null;
    target.cuisine3 = null;
    target.hours = null;
    target.submit = null;
  }
}
