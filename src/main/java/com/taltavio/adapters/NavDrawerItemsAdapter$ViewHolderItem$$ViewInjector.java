/*
 * Looks up the label and icon views in the source and stores them on an item holder. The icon is
 * cast to CircleImageView. Reset nulls both fields so the holder no longer references the views.
 */
package com.taltavio.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;
import com.taltavio.view.CircleImageView;

public class NavDrawerItemsAdapter$ViewHolderItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NavDrawerItemsAdapter.ViewHolderItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.label, "field 'label'");
    target.label = (TextView) view;
    // The cast fails if the layout's icon view is not a CircleImageView.
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (CircleImageView) view;
  }

  public static void reset(NavDrawerItemsAdapter.ViewHolderItem target) {
    target.label = null;
    target.icon = null;
  }
}
