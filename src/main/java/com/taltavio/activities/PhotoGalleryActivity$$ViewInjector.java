/*
 * Binds PhotoGalleryActivity's six view fields to views looked up by id in source through
 * ButterKnife's Finder, casting each to its field's type, and reset sets them all back to null.
 * Every lookup is required, and the quoted field name identifies which binding failed.
 */
package com.taltavio.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.taltavio.R;

public class PhotoGalleryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PhotoGalleryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.caption, "field 'caption'");
    target.caption = (TextView) view;
    view = finder.findRequiredView(source, R.id.user, "field 'user'");
    target.user = (TextView) view;
    view = finder.findRequiredView(source, R.id.position, "field 'position'");
    target.position = (TextView) view;
    // Kept as a plain View because the activity only reads its height and animates its
    // translation.
    view = finder.findRequiredView(source, R.id.position_info_container, "field 'positionInfoContainer'");
    target.positionInfoContainer = view;
  }

  /**
   * Clearing the fields drops the activity's references to its views.
   */
  public static void reset(PhotoGalleryActivity target) {
    target.indicator = null;
    target.pager = null;
    target.caption = null;
    target.user = null;
    target.position = null;
    target.positionInfoContainer = null;
  }
}
