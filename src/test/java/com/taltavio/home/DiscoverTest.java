/*
 * Opens Browse from the drawer, finds the Discover dashboard nested inside the Browse content, and
 * clicks each tile in turn, checking which activity each one starts. Popular also leaves the
 * shared filter sorted by SORT_BEST before opening the list.
 */
package com.taltavio.home;

import android.view.View;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.GuidesActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.ShakeActivity;
import com.taltavio.activities.TottActivity;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.fragments.DashboardBrowseFragment;
import com.taltavio.model.NavDrawerItem.ItemType;
import com.taltavio.net.UrlBuilder;

import org.junit.Test;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;

/** The Discover tiles of Browse in the main screen; their sign-in gate is MainActivityTest's. */
public class DiscoverTest extends Steps {

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		MainActivity main = main();
		drawer(main, ItemType.BROWSE);
		drain(main);
		// The tiles live in DashboardBrowseFragment, which is held by the Browse fragment's child
		// manager rather than the activity's.
		View discover = fragment(content(main).getChildFragmentManager(), DashboardBrowseFragment.class).getView();

		click(discover.findViewById(R.id.popular));
		started(main, RestaurantListNfcActivity.class);
		assertEquals(UrlBuilder.ParamValue.SORT_BEST, ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter().getSort());
		click(discover.findViewById(R.id.guides));
		started(main, GuidesActivity.class);
		click(discover.findViewById(R.id.shake));
		started(main, ShakeActivity.class);
		click(discover.findViewById(R.id.tott));
		started(main, TottActivity.class);
	}
}
