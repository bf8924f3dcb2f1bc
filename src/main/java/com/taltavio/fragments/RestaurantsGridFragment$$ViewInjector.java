/*
 * Binds RestaurantsGridFragment's progress, placeholder and list views from the inflated source. A
 * click on the placeholder calls target.showFilter(), and reset clears all three fields.
 */
package com.taltavio.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.taltavio.R;

public class RestaurantsGridFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.fragments.RestaurantsGridFragment target, Object source) {
    View view;
    // progress is kept as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = view;
    view = finder.findRequiredView(source, R.id.placeholder, "field 'placeholder'");
    target.placeholder = (android.widget.TextView) view;
    // view holds the placeholder at this point, so the filter listener attaches to it.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showFilter();
        }
      });
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    // Casting to AbsListView lets the layout supply either a ListView or a GridView.
    target.list = (android.widget.AbsListView) view;
  }

  public static void reset(com.taltavio.fragments.RestaurantsGridFragment target) {
    target.progress = null;
    target.placeholder = null;
    target.list = null;
  }
}
