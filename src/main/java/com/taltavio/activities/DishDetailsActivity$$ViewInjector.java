/*
 * Binds the dish details screen's views to the activity's fields and wires the submit button,
 * using ButterKnife's finder so lookups work on any source it supports. `inject` must run before
 * the activity touches these fields. `reset` clears them again.
 */
package com.taltavio.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;

public class DishDetailsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.activities.DishDetailsActivity target, Object source) {
    View view;
    // `findRequiredView` fails with an error that quotes the description string when the id is
    // absent, so every binding here is mandatory.
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.updating, "field 'updating'");
    target.updating = view;
    target.updatingText = (TextView) finder.findRequiredView(source, R.id.updating_text, "field 'updatingText'");
    view = finder.findRequiredView(source, R.id.dish_comment, "field 'comment'");
    target.comment = (EditText) view;
    view = finder.findRequiredView(source, R.id.submit, "method 'submit'");
    // The debouncing listener drops rapid repeat clicks, so one burst of taps calls `submit` once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.submit();
        }
      });
  }
  /**
   * Nulls only the four view fields; the submit listener stays attached to its view.
   */
  public static void reset(com.taltavio.activities.DishDetailsActivity target) {
    target.list = null;
    target.updating = null;
    target.updatingText = null;
    target.comment = null;
  }
}
