/*
 * Binds the activity's layout views to its fields by resource id, and clears those fields again.
 * inject looks up each id in source through the finder and casts the result to the field's type.
 * reset nulls the same four fields.
 */
package com.taltavio.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.taltavio.R;

public class RestaurantActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.activities.RestaurantActivity target, Object source) {
    View view;
    // The description string names the field in the error the finder reports when the id is absent
    // from source.
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.updating, "field 'updatingNotification'");
    // Kept as a plain View with no cast, because the activity only shows and hides it.
    target.updatingNotification = view;
    view = finder.findRequiredView(source, R.id.updating_text, "field 'updatingText'");
    target.updatingText = (TextView) view;
  }

  public static void reset(com.taltavio.activities.RestaurantActivity target) {
    target.pager = null;
    target.indicator = null;
    target.updatingNotification = null;
    target.updatingText = null;
  }
}
