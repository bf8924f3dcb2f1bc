/*
 * Binds the guide row holder's photo, title, description, user and stats views. Every one of them
 * is required in the source, and reset nulls all five.
 */
package com.taltavio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class GuidesAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.adapters.GuidesAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) view;
    view = finder.findRequiredView(source, R.id.user, "field 'user'");
    target.user = (TextView) view;
    view = finder.findRequiredView(source, R.id.stats, "field 'stats'");
    target.stats = (TextView) view;
  }

  public static void reset(com.taltavio.adapters.GuidesAdapter.ViewHolder target) {
    target.photo = null;
    target.title = null;
    target.description = null;
    target.user = null;
    target.stats = null;
  }
}
