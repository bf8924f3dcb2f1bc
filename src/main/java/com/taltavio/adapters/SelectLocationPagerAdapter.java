package com.taltavio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioFragmentPagerAdapter;
import com.taltavio.fragments.SelectLocationListFragment;
import com.taltavio.fragments.SelectLocationMapFragment;
import com.taltavio.helpers.SystemUtils;

/**
 * Tabs of the location picker: the major cities, the neighborhoods of the current area, and a map
 * to place a point on.
 */
public class SelectLocationPagerAdapter extends TaltavioFragmentPagerAdapter {

	/**
	 * The tab positions index LABELS and GA_TRACKING_ID. The map tab must stay last, so it can be
	 * dropped without maps.
	 */
	public static final int ITEM_POSITION_MAP = 2;

	private static final int[] LABELS = { R.string.tab_select_location_city, R.string.tab_browse_neighborhood, R.string.tab_map };

	private static final int[] GA_TRACKING_ID = { R.string.ga_tab_select_location_city, R.string.ga_tab_select_location_neighborhood, R.string.ga_tab_select_location_map };

	public SelectLocationPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return position == ITEM_POSITION_MAP ? new SelectLocationMapFragment()
				: SelectLocationListFragment.newInstance(LABELS[position]);
	}

	public int getGATrackingTabId(int position) {
		return GA_TRACKING_ID[position];
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Taltavio.get().getString(LABELS[position]);
	}

	@Override
	public int getCount() {
		return SystemUtils.hasMaps() ? LABELS.length : LABELS.length - 1;
	}
}
