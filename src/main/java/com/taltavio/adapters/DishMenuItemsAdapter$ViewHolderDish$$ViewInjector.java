/*
 * Binds and unbinds the five view fields of the dish row holder. inject looks up each id in the
 * given source through the ButterKnife finder and casts the result to the field's widget type.
 * Every lookup is required, so a layout missing any of these ids fails inside inject and never
 * leaves a half-bound holder.
 */
package com.taltavio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class DishMenuItemsAdapter$ViewHolderDish$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.adapters.DishMenuItemsAdapter.ViewHolderDish target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (TextView) view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.popular_dish_indicator, "field 'popularDishIndicator'");
    target.popularDishIndicator = (ImageView) view;
  }

  /**
   * Drops every view reference the holder got from inject, so the holder no longer keeps those
   * views alive.
   */
  public static void reset(com.taltavio.adapters.DishMenuItemsAdapter.ViewHolderDish target) {
    target.title = null;
    target.description = null;
    target.price = null;
    target.image = null;
    target.popularDishIndicator = null;
  }
}
