/*
 * Binds the photo grid and the placeholder text, both required, and routes clicks on the
 * placeholder and on an optional add-photo view to addPhoto. reset clears only the two fields,
 * because the add-photo view has no field.
 */
package com.taltavio.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;

public class RestaurantPhotosFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.fragments.RestaurantPhotosFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid, "field 'grid'");
    target.grid = (GridView) view;
    view = finder.findRequiredView(source, R.id.placeholder, "field 'placeholder'");
    target.placeholder = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.addPhoto();
        }
      });
    // The add-photo view may be missing from the layout. In that case no listener is attached and
    // nothing else changes.
    view = finder.findOptionalView(source, R.id.add_photo);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.addPhoto();
          }
        });
    }
  }

  public static void reset(com.taltavio.fragments.RestaurantPhotosFragment target) {
    target.grid = null;
    target.placeholder = null;
  }
}
