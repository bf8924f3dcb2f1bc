/*
 * Binds RestaurantMenuActivity's tab strip, pager, updating notice and its text to views found by
 * id, and clears those fields again.
 */
package com.taltavio.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.taltavio.R;

public class RestaurantMenuActivity$$ViewInjector {
  /**
   * Each lookup is required, so a layout lacking one of these ids fails here instead of leaving a
   * null field. The casts must match the view types in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final RestaurantMenuActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (PagerSlidingTabStrip)view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager)view;
    view = finder.findRequiredView(source, R.id.updating, "field 'updatingNotification'");
    target.updatingNotification = view;
    view = finder.findRequiredView(source, R.id.updating_text, "field 'updatingText'");
    target.updatingText = (TextView)view;
  }

  /**
   * Nulls all four fields so the activity stops referring to the views.
   */
  public static void reset(RestaurantMenuActivity target) {
    target.indicator = null;
    target.pager = null;
    target.updatingNotification = null;
    target.updatingText = null;
  }
}
