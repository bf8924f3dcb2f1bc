/*
 * Binds the six dashboard tiles to the fragment's fields and sends clicks on every tile present to
 * navigate; reset clears the fields. Each tile is optional, so a layout may leave any of them out.
 */
package com.taltavio.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.taltavio.R;

public class DashboardBrowseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DashboardBrowseFragment target, Object source) {
    View view;
    // A missing tile yields null: the field stays null and no listener is attached, which initTile
    // tolerates.
    view = finder.findOptionalView(source, R.id.popular);
    target.popular = (android.view.ViewGroup) view;
    if (view != null) {
      // ButterKnife's debouncing listener ignores further clicks until a re-enable posted to the
      // main thread runs, so a fast double tap reaches navigate once.
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.navigate(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.shake);
    target.shake = (android.view.ViewGroup) view;
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.navigate(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.guides);
    target.guides = (android.view.ViewGroup) view;
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.navigate(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.tott);
    target.tott = (android.view.ViewGroup) view;
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.navigate(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.wishlist);
    target.wishlist = (android.view.ViewGroup) view;
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.navigate(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.favorites);
    target.favorites = (android.view.ViewGroup) view;
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.navigate(p0);
          }
        });
    }
  }

  /**
   * Only the field references are cleared; listeners set by inject stay on the views.
   */
  public static void reset(DashboardBrowseFragment target) {
    target.popular = null;
    target.shake = null;
    target.guides = null;
    target.tott = null;
    target.wishlist = null;
    target.favorites = null;
  }
}
