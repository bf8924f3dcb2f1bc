package com.taltavio.activities;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.taltavio.R;

/**
 * Binds the drawer views. Both are required, so a layout without them fails at injection.
 */
public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.left_drawer, "field 'navDrawerList'");
    target.navDrawerList = (ListView) view;
  }

  /**
   * After reset the null checks on navDrawerList skip drawer work.
   */
  public static void reset(MainActivity target) {
    target.drawerLayout = null;
    target.navDrawerList = null;
  }
}
