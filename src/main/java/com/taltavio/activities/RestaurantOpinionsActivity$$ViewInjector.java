/*
 * Binds RestaurantOpinionsActivity's empty view, its text, the swipe-refresh layout and the list
 * to views found by id, and clears them again.
 */
package com.taltavio.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class RestaurantOpinionsActivity$$ViewInjector {
  /**
   * Each lookup is required and throws on a missing id. The list is typed AbsListView, so the
   * layout may supply either a ListView or a GridView.
   */
  public static void inject(ButterKnife.Finder finder, final RestaurantOpinionsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyText'");
    target.emptyText = (TextView)view;
    view = finder.findRequiredView(source, R.id.swipe, "field 'swipe'");
    target.swipe = (SwipeRefreshLayout)view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (AbsListView)view;
  }

  /**
   * Nulls all four fields so the activity stops referring to the views.
   */
  public static void reset(RestaurantOpinionsActivity target) {
    target.empty = null;
    target.emptyText = null;
    target.swipe = null;
    target.list = null;
  }
}
