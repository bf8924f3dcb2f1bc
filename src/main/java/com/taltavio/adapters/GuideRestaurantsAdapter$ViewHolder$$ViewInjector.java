/*
 * Binds the guide restaurant row holder. Five views are required, while containerPortrait is
 * optional, so reset clears all six fields again.
 */
package com.taltavio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class GuideRestaurantsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.adapters.GuideRestaurantsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.neighborhood, "field 'neighborhood'");
    target.neighborhood = (TextView) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) view;
    view = finder.findRequiredView(source, R.id.operating_status, "field 'operatingStatus'");
    target.operatingStatus = (TextView) view;
    // The optional lookup leaves containerPortrait null when the layout has no such id, and the
    // adapter checks for null before using it.
    view = finder.findOptionalView(source, R.id.container_portrait);
    target.containerPortrait = view;
  }

  public static void reset(com.taltavio.adapters.GuideRestaurantsAdapter.ViewHolder target) {
    target.photo = null;
    target.title = null;
    target.neighborhood = null;
    target.description = null;
    target.operatingStatus = null;
    target.containerPortrait = null;
  }
}
