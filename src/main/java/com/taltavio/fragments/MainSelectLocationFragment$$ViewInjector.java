/*
 * Wires the fragment's select, pager and indicator fields to views found by id in the source, and
 * reset clears the same three fields.
 */
package com.taltavio.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.taltavio.R;

public class MainSelectLocationFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.fragments.MainSelectLocationFragment target, Object source) {
    View view;
    // Every lookup here is required, so a layout without this id fails at once, with the quoted
    // text naming the missing field.
    view = finder.findRequiredView(source, R.id.select, "field 'select'");
    target.select = view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (PagerSlidingTabStrip) view;
  }

  public static void reset(com.taltavio.fragments.MainSelectLocationFragment target) {
    target.select = null;
    target.pager = null;
    target.indicator = null;
  }
}
