/*
 * Provides a fixed two-tab pager of guide lists, popular and recent. The label array drives the
 * fragment argument, the tab title and the page count, while a parallel array maps the same
 * position to an analytics id. Each position lookup takes the index modulo the array length.
 */
package com.taltavio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.fragments.GuidesFragment;

public class GuidesPagerAdapter extends FragmentPagerAdapter {
   /**
    * Order sets tab order, and index 0 is the first tab.
    */
   private static final int[] LABELS = {
         R.string.tab_guides_popular,
         R.string.tab_guides_recent
   };

   /**
    * Must stay parallel to LABELS, with the entry at each index naming the same tab.
    */
   private static final int[] GA_TRACKING_ID = {
      R.string.ga_tab_guides_popular,
      R.string.ga_tab_guides_recent
   };

   public GuidesPagerAdapter(FragmentManager fm) {
      super(fm);
   }

   @Override
   public Fragment getItem(int position) {
      // The modulo keeps any position in range, so position 3 maps to index 1, the recent tab. The
      // fragment gets the label resource id as its argument.
      int labelResId = LABELS[position % LABELS.length];
      return GuidesFragment.newInstance(labelResId);
   }

   @Override
   public CharSequence getPageTitle(int position) {
      return Taltavio.get().getString(LABELS[position % LABELS.length]);
   }

   @Override
   public int getCount() {
      return LABELS.length;
   }

   public int getGATrackingTabId(int position) {
      return GA_TRACKING_ID[position % GA_TRACKING_ID.length];
   }
}
