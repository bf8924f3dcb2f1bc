/*
 * Binds ShakeActivity's views to its fields by resource id and wires their click handlers: the
 * three selector containers route to select, the three lock icons route to lock, and a shake
 * button, if the layout has one, routes to handleShakeEvent. reset nulls the same eleven fields so
 * the activity drops its view references.
 */
package com.taltavio.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;

public class ShakeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShakeActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the
    // layout, so every view up to the shake button must exist.
    view = finder.findRequiredView(source, R.id.neighborhood_container, "field 'neighborhoodContainer'");
    target.neighborhoodContainer = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous click has been
    // handled, so a fast double tap opens one picker dialog instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.select(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cuisine_container, "field 'cuisineContainer'");
    target.cuisineContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.select(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.price_container, "field 'priceContainer'");
    target.priceContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.select(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.neighborhood, "field 'neighborhood'");
    target.neighborhood = (TextView) view;
    view = finder.findRequiredView(source, R.id.cuisine, "field 'cuisine'");
    target.cuisine = (TextView) view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (TextView) view;
    view = finder.findRequiredView(source, R.id.lock_cuisine, "field 'lockCuisine'");
    target.lockCuisine = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.lock(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lock_neighborhood, "field 'lockNeighborhood'");
    target.lockNeighborhood = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.lock(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lock_price, "field 'lockPrice'");
    target.lockPrice = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.lock(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shake_result_container, "field 'shakeResultContainer'");
    target.shakeResultContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.shake_result_background, "field 'shakeResultBackground'");
    target.shakeResultBackground = (ImageView) view;
    // The shake button may be absent, so findOptionalView can return null and no listener is
    // attached; shaking the device still reaches handleShakeEvent through the sensor listener.
    view = finder.findOptionalView(source, R.id.shake);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.handleShakeEvent(p0);
        }
      });
    }
  }

  /**
   * Clears the field references only; the click listeners set in inject stay on the views.
   */
  public static void reset(ShakeActivity target) {
    target.neighborhoodContainer = null;
    target.cuisineContainer = null;
    target.priceContainer = null;
    target.neighborhood = null;
    target.cuisine = null;
    target.price = null;
    target.lockCuisine = null;
    target.lockNeighborhood = null;
    target.lockPrice = null;
    target.shakeResultContainer = null;
    target.shakeResultBackground = null;
  }
}
