/*
 * Binds the thirteen widget fields of AddRestaurantActivity to views looked up by resource id
 * through a ButterKnife finder, and clears them again. inject fills the fields in a fixed order
 * and casts each found view to the field's declared widget type. It stops with an
 * IllegalStateException at the first id that yields no view, so fields handled before that point
 * stay set while later ones keep their previous values. reset nulls the same thirteen fields so
 * the activity no longer holds those views.
 */
package com.taltavio.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.taltavio.R;

public class AddRestaurantActivity$$ViewInjector {
  /**
   * The finder decides how source is searched, for example as an activity or as a view.
   * findOptionalView returns null rather than throwing, so the required-view check is made here,
   * once for every field.
   */
  public static void inject(ButterKnife.Finder finder, final AddRestaurantActivity target, Object source) {
    // One local is reused for every lookup. It is reassigned before each null check, so a view
    // found for an earlier field can never satisfy a later check.
    View view;
    view = finder.findOptionalView(source, R.id.price_range);
    // A missing view is fatal here. The message names the field, which makes a layout lacking the
    // id easy to trace.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230789' for field 'priceRange' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the layout puts a different widget under this id, for
    // example an EditText where a Spinner is expected.
    target.priceRange = (Spinner) view;
    view = finder.findOptionalView(source, R.id.open_status);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230787' for field 'openStatus' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.openStatus = (Spinner) view;
    view = finder.findOptionalView(source, R.id.online_presence);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230788' for field 'onlinePresence' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.onlinePresence = (Spinner) view;
    view = finder.findOptionalView(source, R.id.email);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230794' for field 'email' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.email = (EditText) view;
    view = finder.findOptionalView(source, R.id.submit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230795' for field 'submit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.submit = (Button) view;
    view = finder.findOptionalView(source, R.id.cuisine);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230790' for field 'cuisine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.cuisine = (Spinner) view;
    view = finder.findOptionalView(source, R.id.city);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230784' for field 'city' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.city = (EditText) view;
    view = finder.findOptionalView(source, R.id.suggestions);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230793' for field 'suggestions' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.suggestions = (EditText) view;
    view = finder.findOptionalView(source, R.id.features);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230792' for field 'features' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.features = (Spinner) view;
    view = finder.findOptionalView(source, R.id.name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230783' for field 'name' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.name = (EditText) view;
    view = finder.findOptionalView(source, R.id.phone);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230786' for field 'phone' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.phone = (EditText) view;
    view = finder.findOptionalView(source, R.id.hours);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230791' for field 'hours' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.hours = (Spinner) view;
    view = finder.findOptionalView(source, R.id.zip);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230785' for field 'zip' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.zip = (EditText) view;
  }

  /**
   * Undoes inject field by field. Afterwards any code reading these fields on target sees null, so
   * it must not run before inject is called again.
   */
  public static void reset(AddRestaurantActivity target) {
    target.priceRange = null;
    target.openStatus = null;
    target.onlinePresence = null;
    target.email = null;
    target.submit = null;
    target.cuisine = null;
    target.city = null;
    target.suggestions = null;
    target.features = null;
    target.name = null;
    target.phone = null;
    target.hours = null;
    target.zip = null;
  }
}
