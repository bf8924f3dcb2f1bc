/*
 * Binds the fragment's four meal tiles, each of them optional, and routes a click on any tile to
 * navigate with the clicked view. reset clears the four fields but leaves the click listeners on
 * the views.
 */
package com.taltavio.fragments;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;

public class OpenForBrowseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.fragments.OpenForBrowseFragment target, Object source) {
    View view;
    // An absent id yields null, so the field is set to null and no listener is attached. Layouts
    // may therefore omit any tile.
    view = finder.findOptionalView(source, R.id.open_for_breakfast);
    target.breakfast = (ViewGroup) view;
    if (view != null) {
      // The debouncing wrapper drops a click that arrives right after one has been handled, so a
      // double tap starts navigation only once.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.navigate(view);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.open_for_lunch);
    target.lunch = (ViewGroup) view;
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.navigate(view);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.open_for_dinner);
    target.dinner = (ViewGroup) view;
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.navigate(view);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.open_for_late);
    target.late = (ViewGroup) view;
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.navigate(view);
          }
        });
    }
  }

  public static void reset(com.taltavio.fragments.OpenForBrowseFragment target) {
    target.breakfast = null;
    target.lunch = null;
    target.dinner = null;
    target.late = null;
  }
}
