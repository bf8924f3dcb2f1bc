/*
 * Binds the views of a MainNearbyFragment to its fields and click handlers, and clears those
 * fields again. inject looks up each id in the given source through the finder and casts the view
 * wherever the field type is narrower than View. It routes every filter label and value view to
 * onDisplayFilter, and the explore and change-location views to navigate. reset nulls the view
 * fields but leaves the listeners on the views, so inject must run once the layout exists and
 * reset once its views are no longer used.
 */
package com.taltavio.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;

public class MainNearbyFragment$$ViewInjector {
  /**
   * Each lookup is matched to its field by id alone, so the view under an id must have the type
   * its field is cast to, or the cast throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.taltavio.fragments.MainNearbyFragment target, Object source) {
    View view;
    // findRequiredView reports a missing id using the given description text, so every required id
    // here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.restaurant_footer_hack, "field 'footerViewInvisibleHack'");
    target.footerViewInvisibleHack = view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = view;
    view = finder.findRequiredView(source, R.id.header_labels, "field 'headerLabels'");
    target.headerLabels = view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = view;
    view = finder.findRequiredView(source, R.id.map_frame, "field 'mapFrame'");
    target.mapFrame = view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (com.taltavio.view.HeaderFooterGridView) view;
    view = finder.findRequiredView(source, R.id.restaurants_default, "field 'restaurantsDefault'");
    target.restaurantsDefault = view;
    view = finder.findRequiredView(source, R.id.restaurants_empty, "field 'restaurantsEmpty'");
    target.restaurantsEmpty = view;
    view = finder.findRequiredView(source, R.id.value_cuisines, "field 'valueCuisines'");
    target.valueCuisines = (android.widget.TextView) view;
    // The clicked view is passed on unchanged, because onDisplayFilter picks its dialog by
    // switching on that view's id; the value and label views of one filter therefore open the same
    // dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onDisplayFilter(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.value_features, "field 'valueFeatures'");
    target.valueFeatures = (android.widget.TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onDisplayFilter(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.value_open_for, "field 'valueOpenFor'");
    target.valueOpenFor = (android.widget.TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onDisplayFilter(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.swipe, "field 'swipe'");
    target.swipe = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.sort, "field 'sort'");
    target.sort = (android.widget.Spinner) view;
    // The three label views are optional: when an id is absent from the layout, no listener is
    // set, nothing fails, and no field is written.
    view = finder.findOptionalView(source, R.id.label_open_for);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(
            android.view.View p0
          ) {
            target.onDisplayFilter(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.label_cuisines);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(
            android.view.View p0
          ) {
            target.onDisplayFilter(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.label_features);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(
            android.view.View p0
          ) {
            target.onDisplayFilter(p0);
          }
        });
    }
    // explore and change_location have no field; they are looked up only to attach a listener,
    // which is why the description names the method instead of a field.
    view = finder.findRequiredView(source, R.id.explore, "method 'navigate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.navigate(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.change_location, "method 'navigate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.navigate(p0);
        }
      });
  }
  /**
   * Only the fourteen view fields are cleared; the click listeners set in inject stay on their
   * views and still refer to target.
   */
  public static void reset(com.taltavio.fragments.MainNearbyFragment target) {
    target.container = null;
    target.footerViewInvisibleHack = null;
    target.header = null;
    target.headerLabels = null;
    target.content = null;
    target.mapFrame = null;
    target.list = null;
    target.restaurantsDefault = null;
    target.restaurantsEmpty = null;
    target.valueCuisines = null;
    target.valueFeatures = null;
    target.valueOpenFor = null;
    target.swipe = null;
    target.sort = null;
  }
}
