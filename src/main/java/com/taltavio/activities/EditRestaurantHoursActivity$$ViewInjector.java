/*
 * Binds the hours-editing screen's views to fields of EditRestaurantHoursActivity and wires its
 * click handlers, after first letting the TaltavioValidationActivity injector bind the parent's
 * views. inject has to run after the layout is set, because it looks every view up in source. Each
 * required lookup fails with its description string if the view is missing, while the submit
 * button is optional and is wired only if present. All seven weekday buttons route to the same
 * addHoursBlock handler, which tells the days apart by view id, and reset clears the fields that
 * inject assigned.
 */
package com.taltavio.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.taltavio.R;

public class EditRestaurantHoursActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.taltavio.activities.EditRestaurantHoursActivity target, Object source) {
    // The parent bindings come first, so the base activity's fields and listeners are in place
    // before the subclass's own are added.
    com.taltavio.app.TaltavioValidationActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.hours_from, "field 'from'");
    target.from = (com.taltavio.view.CustomSpinner) view;
    view = finder.findRequiredView(source, R.id.hours_to, "field 'to'");
    target.to = (com.taltavio.view.CustomSpinner) view;
    view = finder.findRequiredView(source, R.id.days_container, "field 'daysContainer'");
    target.daysContainer = (android.widget.LinearLayout) view;
    // One lookup both assigns the checkbox field and attaches its click handler, and the
    // description names both, so a missing view reports which binding failed.
    view = finder.findRequiredView(source, R.id.open_24_hours, "field 'open24Hours' and method 'onCheckDailyOption'");
    target.open24Hours = (android.widget.CheckBox) view;
    // Butter Knife's debouncing listener collapses rapid repeated clicks into one call of doClick.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCheckDailyOption(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.closed, "field 'closed' and method 'onCheckDailyOption'");
    target.closed = (android.widget.CheckBox) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCheckDailyOption(p0);
        }
      });
    // A missing submit view is tolerated here, unlike the required lookups: the listener is simply
    // not attached, which matches the @Optional on submit.
    view = finder.findOptionalView(source, R.id.submit);
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.submit();
          }
        });
    }
    // Each weekday button passes itself as p0, so addHoursBlock reads the view id to decide which
    // day receives the block.
    view = finder.findRequiredView(source, R.id.monday, "method 'addHoursBlock'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addHoursBlock(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tuesday, "method 'addHoursBlock'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addHoursBlock(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.wednesday, "method 'addHoursBlock'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addHoursBlock(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.thursday, "method 'addHoursBlock'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addHoursBlock(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.friday, "method 'addHoursBlock'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addHoursBlock(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.saturday, "method 'addHoursBlock'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addHoursBlock(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sunday, "method 'addHoursBlock'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addHoursBlock(p0);
        }
      });
  }

  /**
   * Clears only the five fields that inject assigned, after the parent's reset; the click
   * listeners stay attached to the views.
   */
  public static void reset(com.taltavio.activities.EditRestaurantHoursActivity target) {
    com.taltavio.app.TaltavioValidationActivity$$ViewInjector.reset(target);
    target.from = null;
    target.to = null;
    target.daysContainer = null;
    target.open24Hours = null;
    target.closed = null;
  }
}
