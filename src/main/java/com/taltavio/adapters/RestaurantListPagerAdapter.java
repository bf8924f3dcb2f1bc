/*
 * Supplies the restaurant screen's tabs: a grid fragment at position 0 and a map fragment at
 * position 1. Titles and analytics ids are looked up by position in parallel arrays. When
 * SystemUtils.hasMaps() is false, getCount drops to one, and because the map tab comes last only
 * the grid remains.
 */
package com.taltavio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioFragmentPagerAdapter;
import com.taltavio.fragments.RestaurantsGridFragment;
import com.taltavio.fragments.RestaurantsMapFragment;
import com.taltavio.helpers.SystemUtils;

public class RestaurantListPagerAdapter extends TaltavioFragmentPagerAdapter {

	public static final int ITEM_POSITION_GRID = 0;
	public static final int ITEM_POSITION_MAP = 1;

	private static final int[] LABELS = { R.string.tab_list, R.string.tab_map };
	
	private static final int[] GA_TRACKING_ID = { R.string.ga_tab_restaurants_list, R.string.ga_tab_restaurants_map };

	// -- constructors
	public RestaurantListPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment;

		switch (position) {

			case ITEM_POSITION_GRID:
				fragment = new RestaurantsGridFragment();
				break;

			case ITEM_POSITION_MAP:
				fragment = new RestaurantsMapFragment();
				break;

			default:
				// Any position other than 0 or 1 yields null.
				fragment = null;
				break;
		}

		return fragment;
	}
	
	public int getGATrackingTabId(int position) {
		// The modulo wraps out-of-range positions. For example, position 3 maps to index 1, the
		// map id, and position 2 maps back to the list id.
		return GA_TRACKING_ID[position % GA_TRACKING_ID.length];
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Taltavio.get().getString(LABELS[position % LABELS.length]);
	}

	@Override
	public int getCount() {
		int count = LABELS.length;
		if (!SystemUtils.hasMaps()) {
			// A count of 1 exposes only position 0, the grid.
			count--;
		}
		return count;
	}
}
