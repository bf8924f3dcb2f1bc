/*
 * Binds a CheckInsActivity's empty-state view and list view to their fields by id, and both
 * lookups are required; reset sets both fields back to null.
 */
package com.taltavio.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class CheckInsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CheckInsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
  }

  public static void reset(CheckInsActivity target) {
    target.empty = null;
    target.list = null;
  }
}
