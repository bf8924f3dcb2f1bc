/*
 * Binds RestaurantReviewsFragment's list and placeholder views from the inflated source. The
 * placeholder and an optional write_review view both call target.writeReview() when clicked, and
 * reset clears the two bound fields.
 */
package com.taltavio.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.taltavio.R;

public class RestaurantReviewsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.fragments.RestaurantReviewsFragment target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source, and the description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.placeholder, "field 'placeholder'");
    target.placeholder = (android.widget.TextView) view;
    // view still holds the placeholder here, so this listener goes on the placeholder.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.writeReview();
        }
      });
    // findOptionalView returns null when the layout has no write_review view, which is why the
    // listener is attached only after a null check.
    view = finder.findOptionalView(source, R.id.write_review);
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.writeReview();
          }
        });
    }
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  public static void reset(com.taltavio.fragments.RestaurantReviewsFragment target) {
    target.list = null;
    target.placeholder = null;
  }
}
