/*
 * Binds and unbinds the menu photo row holder's image, container and progress fields. inject
 * requires each id to be present in the source, and reset nulls the same three fields.
 */
package com.taltavio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.taltavio.R;

public class DishMenuItemsAdapter$ViewHolderMenuPhoto$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.adapters.DishMenuItemsAdapter.ViewHolderMenuPhoto target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) view;
    // The container is stored as a plain View with no cast, so any view type under this id is
    // accepted.
    view = finder.findRequiredView(source, R.id.image_container, "field 'imageContainer'");
    target.imageContainer = view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (ProgressBar) view;
  }

  public static void reset(com.taltavio.adapters.DishMenuItemsAdapter.ViewHolderMenuPhoto target) {
    target.image = null;
    target.imageContainer = null;
    target.progress = null;
  }
}
