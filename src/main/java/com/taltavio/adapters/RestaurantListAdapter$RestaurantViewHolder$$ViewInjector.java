/*
 * Binds the fourteen view fields of a restaurant row holder to views found by id, and nulls them
 * all in reset. Every lookup is optional, because the restaurant list can inflate different
 * layouts and each layout carries only some of these ids. A missing id leaves its field null, so
 * RestaurantListAdapter null-checks most fields before writing to them.
 */
package com.taltavio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class RestaurantListAdapter$RestaurantViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.adapters.RestaurantListAdapter.RestaurantViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.container);
    target.container = view;

    // Only some layouts contain container_landscape. RestaurantListAdapter tests whether this
    // field is null to decide how to collapse an empty cuisines line.
    view = finder.findOptionalView(source, R.id.container_landscape);
    target.containerLandscape = view;

    view = finder.findOptionalView(source, R.id.primary_photo);
    target.primaryPhoto = (ImageView) view;

    view = finder.findOptionalView(source, R.id.title);
    target.title = (TextView) view;

    view = finder.findOptionalView(source, R.id.neighborhood);
    target.neighborhood = (TextView) view;

    view = finder.findOptionalView(source, R.id.cuisines);
    target.cuisines = (TextView) view;

    view = finder.findOptionalView(source, R.id.votes_percent);
    target.votesPercent = (TextView) view;

    view = finder.findOptionalView(source, R.id.votes_count);
    target.votesCount = (TextView) view;

    view = finder.findOptionalView(source, R.id.reviews_count);
    target.reviewsCount = (TextView) view;

    view = finder.findOptionalView(source, R.id.photos_count);
    target.photosCount = (TextView) view;

    view = finder.findOptionalView(source, R.id.price_active);
    target.priceActive = (TextView) view;

    view = finder.findOptionalView(source, R.id.price_inactive);
    target.priceInactive = (TextView) view;

    view = finder.findOptionalView(source, R.id.distance_indicator);
    target.distanceIndicator = (TextView) view;

    // A layout without operating_status leaves this null. The adapter then skips setting the
    // closed-status text.
    view = finder.findOptionalView(source, R.id.operating_status);
    target.operatingStatus = (TextView) view;
  }

  /**
   * Must null the same fields that inject assigns. A field added to the holder needs a line in
   * both methods.
   */
  public static void reset(com.taltavio.adapters.RestaurantListAdapter.RestaurantViewHolder target) {
    target.container = null;
    target.containerLandscape = null;
    target.primaryPhoto = null;
    target.title = null;
    target.neighborhood = null;
    target.cuisines = null;
    target.votesPercent = null;
    target.votesCount = null;
    target.reviewsCount = null;
    target.photosCount = null;
    target.priceActive = null;
    target.priceInactive = null;
    target.distanceIndicator = null;
    target.operatingStatus = null;
  }
}
