/*
 * Binds the dashboard layout's views to a DashboardActivity's fields and wires their click
 * handlers through ButterKnife. inject looks up each id in the source through the finder. If a
 * view is absent it throws IllegalStateException, so every id here is required. Otherwise it casts
 * the view and stores it on the target. Six tile views and the more-nearby view forward clicks to
 * navigate(View) with the tapped view. The restaurant container forwards to
 * onNearbyRestaurantClick. reset nulls the same fields.
 */
package com.taltavio.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class DashboardActivity$$ViewInjector {
  /**
   * Lookups run in a fixed order and stop at the first missing view, so fields bound before that
   * point stay assigned when the exception is thrown. A view of an unexpected class fails at its
   * cast with ClassCastException instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.taltavio.activities.DashboardActivity target, Object source) {
    View view;
    // findOptionalView hands back null for an absent id. The null check that follows is what turns
    // each binding into a required one.
    view = finder.findOptionalView(source, R.id.nearby_restaurant_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230934' for field 'nearbyRestaurantContainer' and method 'onNearbyRestaurantClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The container is stored as a plain View with no cast, since the activity's field is typed
    // View.
    target.nearbyRestaurantContainer = view;
    // The anonymous listener captures the final target, so a click always reaches the same
    // activity instance. The clicked view is discarded because onNearbyRestaurantClick takes no
    // argument.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onNearbyRestaurantClick();
      }
    });
    view = finder.findOptionalView(source, R.id.nearby_restaurant_thumbnail);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230935' for field 'nearbyRestaurantThumbnail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.nearbyRestaurantThumbnail = (ImageView) view;
    view = finder.findOptionalView(source, R.id.wishlist);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230946' for field 'wishlist' and method 'navigate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.wishlist = (ViewGroup) view;
    // navigate receives the tapped view itself, letting one method tell the tiles apart by id. The
    // same listener shape is repeated for shake, favorites, tott, popular, guides and more_nearby.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.navigate(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.nearby_restaurant_address);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230938' for field 'nearbyRestaurantAddress' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.nearbyRestaurantAddress = (TextView) view;
    view = finder.findOptionalView(source, R.id.shake);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230894' for field 'shake' and method 'navigate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.shake = (ViewGroup) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.navigate(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.nearby_restaurant_votes_percent);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230937' for field 'nearbyRestaurantVotes' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.nearbyRestaurantVotes = (TextView) view;
    view = finder.findOptionalView(source, R.id.favorites);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230947' for field 'favorites' and method 'navigate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.favorites = (ViewGroup) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.navigate(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.tott);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230945' for field 'tott' and method 'navigate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tott = (ViewGroup) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.navigate(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.popular);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230943' for field 'popular' and method 'navigate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.popular = (ViewGroup) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.navigate(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.nearby_restaurant_progress);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230933' for field 'nearbyRestaurantProgress' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The progress indicator is also kept as a plain View, so no cast is applied.
    target.nearbyRestaurantProgress = view;
    view = finder.findOptionalView(source, R.id.guides);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230944' for field 'guides' and method 'navigate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.guides = (ViewGroup) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.navigate(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.nearby_restaurant_cuisines);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230939' for field 'nearbyRestaurantCuisines' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.nearbyRestaurantCuisines = (TextView) view;
    view = finder.findOptionalView(source, R.id.nearby_restaurant_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230936' for field 'nearbyRestaurantTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.nearbyRestaurantTitle = (TextView) view;
    // more_nearby has no field on the target and is bound only for its click. This is why reset
    // has nothing to clear for it.
    view = finder.findOptionalView(source, R.id.more_nearby);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230940' for method 'navigate' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.navigate(p0);
      }
    });
  }
  /**
   * Clears the thirteen fields that inject assigns. The views keep their click listeners, which
   * still point at the target.
   */
  public static void reset(com.taltavio.activities.DashboardActivity target) {
    target.nearbyRestaurantContainer = null;
    target.nearbyRestaurantThumbnail = null;
    target.wishlist = null;
    target.nearbyRestaurantAddress = null;
    target.shake = null;
    target.nearbyRestaurantVotes = null;
    target.favorites = null;
    target.tott = null;
    target.popular = null;
    target.nearbyRestaurantProgress = null;
    target.guides = null;
    target.nearbyRestaurantCuisines = null;
    target.nearbyRestaurantTitle = null;
  }
}
