/*
 * Binds the seven view fields of an ad row holder to views found by id, and clears them again.
 * inject looks up each id with findOptionalView, so a layout that lacks an id leaves that field
 * null instead of failing. reset nulls every field, which drops the holder's references to the
 * row's views.
 */
package com.taltavio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class RestaurantListAdapter$FacebookAdViewHolder$$ViewInjector {
  /**
   * Some ids map to differently named fields: square_logo feeds adLogo and social_title feeds
   * adTitle. Each lookup is cast to the field's type, so a view of another type under one of these
   * ids throws ClassCastException here.
   */
  public static void inject(ButterKnife.Finder finder, final com.taltavio.adapters.RestaurantListAdapter.FacebookAdViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.container);
    target.container = view;

    view = finder.findOptionalView(source, R.id.primary_photo);
    target.primaryPhoto = (ImageView) view;

    view = finder.findOptionalView(source, R.id.bottom_area);
    target.bottomArea = (RelativeLayout) view;

    view = finder.findOptionalView(source, R.id.square_logo);
    target.adLogo = (ImageView) view;

    view = finder.findOptionalView(source, R.id.social_title);
    target.adTitle = (TextView) view;

    view = finder.findOptionalView(source, R.id.social_context);
    target.adTitleContext = (TextView) view;

    view = finder.findOptionalView(source, R.id.cta_text);
    target.callToActionText = (TextView) view;
  }

  /**
   * Clears each field that inject set, so the pair stays symmetric when a field is added to the
   * holder.
   */
  public static void reset(com.taltavio.adapters.RestaurantListAdapter.FacebookAdViewHolder target) {
    target.container = null;
    target.primaryPhoto = null;
    target.bottomArea = null;
    target.adLogo = null;
    target.adTitle = null;
    target.adTitleContext = null;
    target.callToActionText = null;
  }
}
