/*
 * Binds SelectDishNameActivity's view fields and handlers through ButterKnife's Finder. Each id is
 * looked up with findRequiredView, cast to the field's widget type and stored on the target. The
 * add label and the list also get listeners that call back into the activity. reset clears the
 * same three fields.
 */
package com.taltavio.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.taltavio.R;

public class SelectDishNameActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SelectDishNameActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dish_title, "field 'dishTitle'");
    target.dishTitle = (android.widget.EditText) view;
    // The description string names the field and method, for use in the error when the view is
    // missing.
    view = finder.findRequiredView(source, R.id.add_dish_title, "field 'addDishTitle' and method 'onAddDishTitle'");
    target.addDishTitle = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onAddDishTitle();
        }
      });
    view = finder.findRequiredView(source, R.id.list, "field 'list' and method 'onItemClick'");
    target.list = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // Only the row position is forwarded; the view and row id are dropped.
          target.onItemClick(p2
          );
        }
      });
  }

  /**
   * Nulls the fields so the target no longer holds the views.
   */
  public static void reset(SelectDishNameActivity target) {
    target.dishTitle = null;
    target.addDishTitle = null;
    target.list = null;
  }
}
