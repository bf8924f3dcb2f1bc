/*
 * Supplies one DishMenuFragment page per menu, with the tab title and analytics tab id taken from
 * the same list. initData must set the menu list before these members return anything useful;
 * until then menus is null. Validity of the list and of each position is left to MenuValidator in
 * every method.
 */
package com.taltavio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taltavio.app.TaltavioFragmentPagerAdapter;
import com.taltavio.fragments.DishMenuFragment;
import com.taltavio.model.Menu;
import com.taltavio.model.validators.MenuValidator;

import java.util.List;

public class DishMenuPagerAdapter extends TaltavioFragmentPagerAdapter {
   List<Menu> menus;

   public DishMenuPagerAdapter(FragmentManager fm) {
      super(fm);
   }

   @Override
   public Fragment getItem(int position) {
      // The fragment receives only the position, not the menu itself.
      return MenuValidator.hasMenu(menus, position) ? DishMenuFragment.newInstance(position) : null;
   }

   @Override
   public CharSequence getPageTitle(int position) {
      return MenuValidator.hasMenu(menus, position) ? menus.get(position).title : null;
   }

   @Override
   public int getCount() {
      // The page count comes from the validator rather than from the list size, so it can differ
      // from menus.size().
      return MenuValidator.getValidMenus(menus);
   }

   public void initData(List<Menu> menus) {
      this.menus = menus;
   }

   /**
    * Falls back to 0 when the validator rejects the position or list.
    */
   public int getGATrackingTabId(int position) {
      int gaTrackingTabId = 0;
      if (MenuValidator.hasMenu(menus, position)) {
         gaTrackingTabId = menus.get(position).getGATrackingTabId();
      }

      return gaTrackingTabId;
   }
}
