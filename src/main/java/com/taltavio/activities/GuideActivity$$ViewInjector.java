/*
 * Binds GuideActivity's six view fields to their layout views, and reset nulls them all. No parent
 * injector is called here. progress stays a plain View. list is cast only to AbsListView, so the
 * layout may supply either a ListView or a GridView.
 */
package com.taltavio.activities;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class GuideActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, GuideActivity target, Object source)
  {

    View view;
    view = finder.findRequiredView(source, R.id.user_thumb, "field 'userThumbnail'");
    target.userThumbnail = (ImageView)view;

    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView)view;

    view = finder.findRequiredView(source, R.id.author, "field 'author'");
    target.author = (TextView)view;

    view = finder.findRequiredView(source, R.id.stats, "field 'stats'");
    target.stats = (TextView)view;

    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = view;

    // The cast succeeds for any AbsListView subclass; GuideActivity later checks which kind it
    // got.
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (AbsListView)view;
  }

  public static void reset(GuideActivity target)
  {

    target.userThumbnail = null;
    target.title = null;
    target.author = null;
    target.stats = null;
    target.progress = null;
    target.list = null;
  }
}
