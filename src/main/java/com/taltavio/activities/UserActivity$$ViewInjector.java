/*
 * Binds UserActivity's views, looked up in a source through a ButterKnife.Finder, into its fields,
 * and wires thumbnail clicks to tap and the four tile clicks to navigate. inject looks up every
 * view as required, so a layout lacking any of these ids fails inside inject, with the given
 * description in the error. reset nulls the same nine fields so the activity stops holding the
 * views.
 */
package com.taltavio.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;

public class UserActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail' and method 'tap'");
    target.thumbnail = (ImageView) view;
    // Debouncing listeners drop a click that comes too soon after another, so a fast double tap
    // counts once toward tap's counter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.tap();
      }
    });
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = (TextView) view;
    view = finder.findRequiredView(source, R.id.memberSince, "field 'memberSince'");
    target.memberSince = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_actions, "field 'userActions'");
    target.userActions = view;
    view = finder.findRequiredView(source, R.id.wishlist, "field 'wishlist'");
    target.wishlist = (ViewGroup) view;
    // All four tiles share navigate, which tells them apart by the clicked view's id, so p0 must
    // be the tile itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.navigate(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.favorites, "field 'favorites'");
    target.favorites = (ViewGroup) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.navigate(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.likes, "field 'likes'");
    target.likes = (ViewGroup) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.navigate(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.checkins, "field 'checkins'");
    target.checkins = (ViewGroup) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.navigate(p0);
      }
    });
  }

  /**
   * Undoes inject; any of these fields read after reset is null.
   */
  public static void reset(UserActivity target) {
    target.thumbnail = null;
    target.name = null;
    target.location = null;
    target.memberSince = null;
    target.userActions = null;
    target.wishlist = null;
    target.favorites = null;
    target.likes = null;
    target.checkins = null;
  }
}
