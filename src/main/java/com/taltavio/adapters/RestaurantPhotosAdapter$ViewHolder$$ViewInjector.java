/*
 * Binds the photo holder's image field to the view with id image, and nulls it in reset. The
 * lookup is required, so a layout without that id fails here with "field 'image'" in the message.
 */
package com.taltavio.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class RestaurantPhotosAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.adapters.RestaurantPhotosAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) view;
  }

  public static void reset(com.taltavio.adapters.RestaurantPhotosAdapter.ViewHolder target) {
    target.image = null;
  }
}
