/*
 * Binds the section header holder's single title field from the source view and clears it again on
 * reset.
 */
package com.taltavio.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class DishMenuItemsAdapter$ViewHolderSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.adapters.DishMenuItemsAdapter.ViewHolderSection target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
  }

  public static void reset(com.taltavio.adapters.DishMenuItemsAdapter.ViewHolderSection target) {
    target.title = null;
  }
}
