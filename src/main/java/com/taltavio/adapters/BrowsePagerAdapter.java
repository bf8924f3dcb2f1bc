/*
 * Supplies the five browse tabs. Labels and analytics tab ids come from two parallel arrays
 * indexed by page position. Page 0 gets the dashboard fragment and page 2 the open-for fragment;
 * every other page gets a generic browse fragment built from its tab's label.
 */
package com.taltavio.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.fragments.BrowseFragment;
import com.taltavio.fragments.DashboardBrowseFragment;
import com.taltavio.fragments.OpenForBrowseFragment;

public class BrowsePagerAdapter extends FragmentStatePagerAdapter {
	
	public static final int LABELS[] = new int[] { 		R.string.tab_browse_discover,
														R.string.tab_browse_cuisine,
														R.string.tab_browse_open_for,
														R.string.tab_browse_neighborhood,
														R.string.tab_browse_feature};
	
	/**
	 * Kept in the same order as LABELS, so entry i is the analytics id for tab i.
	 */
	private static final int[] GA_TRACKING_ID = new int[] {	R.string.ga_tab_browse_discover,
															R.string.ga_tab_browse_cuisine,
															R.string.ga_tab_browse_open_for,
															R.string.ga_tab_browse_neighborhood,
															R.string.ga_tab_browse_feature};
	
	
	private Context context = null;
	
	public BrowsePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) 
	{
		// The modulo keeps the index inside the array; with 5 labels, position 3 takes the
		// neighborhood label.
		int title = LABELS[position % LABELS.length];
		return position == 0 ? new DashboardBrowseFragment() : 
				position == 2 ? new OpenForBrowseFragment() :
					BrowseFragment.newInstance(title);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Taltavio.get().getString(LABELS[position % LABELS.length]);
	}

	@Override
	public int getCount() {
		// The tab count follows LABELS, so GA_TRACKING_ID has to keep the same length and order
		// for ids to pair with the right tabs.
		return LABELS.length;
	}
	
	public int getGATrackingTabId(int position) {
		return GA_TRACKING_ID[position % GA_TRACKING_ID.length];
	}
}
