/*
 * Binds R.id.list to the fragment's list field, failing when the layout lacks that view; reset
 * clears the field.
 */
package com.taltavio.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.taltavio.R;

public class BrowseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BrowseFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (android.widget.AbsListView) view;
  }

  public static void reset(BrowseFragment target) {
    target.list = null;
  }
}
