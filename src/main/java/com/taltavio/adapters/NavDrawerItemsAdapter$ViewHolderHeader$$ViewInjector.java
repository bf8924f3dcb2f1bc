/*
 * Binds the header holder's label field to the view with id label found in the source, and clears
 * that field again on reset.
 */
package com.taltavio.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class NavDrawerItemsAdapter$ViewHolderHeader$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NavDrawerItemsAdapter.ViewHolderHeader target, Object source) {
    View view;
    // Required lookup, so a layout without a label view fails here rather than leaving the field
    // null.
    view = finder.findRequiredView(source, R.id.label, "field 'label'");
    target.label = (TextView) view;
  }

  public static void reset(NavDrawerItemsAdapter.ViewHolderHeader target) {
    target.label = null;
  }
}
