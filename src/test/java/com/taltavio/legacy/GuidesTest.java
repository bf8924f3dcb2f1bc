/*
 * Opens GuidesActivity at Seattle coordinates and reads its tabs through one GuidesFragment list.
 * tab() taps a title on the indicator and then returns that fragment's ListView, so each call sees
 * the rows of the tab just chosen. One test checks the first row of each tab and the popular
 * count. The other opens a guide and then one of its restaurants.
 */
package com.taltavio.legacy;

import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.GuideActivity;
import com.taltavio.activities.GuidesActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.fragments.GuidesFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Guides, as the Discover tile opens them, and a guide's page. */
public class GuidesTest extends Steps {

	GuidesActivity guides;

	@Before
	public void openGuides() throws Exception {
		loadAt(47.606, -122.329);
		guides = start(GuidesActivity.class, null);
	}

	/**
	 * The fragment is found by class after the tap, so the returned list belongs to the tab now
	 * shown.
	 */
	private ListView tab(String title) {
		tap(guides.findViewById(R.id.indicator), title);
		return (ListView) fragment(guides.getSupportFragmentManager(), GuidesFragment.class).getView().findViewById(R.id.list);
	}

	@Test
	public void popularTabListsTheCityGuidesByFollowersAndRecentByDate() throws Exception {
		ListView popular = tab("Popular");
		// waitForRow returns the row index once the title appears, so 0 means the guide is listed
		// first.
		assertEquals(0, waitForRow(popular, "Rosa's Favorites"));
		assertEquals(4, popular.getAdapter().getCount());
		assertEquals(0, waitForRow(tab("Recent"), "Date Night Picks"));
	}

	@Test
	public void guideShowsItsRestaurantsFromTheServerAndOpensOne() throws Exception {
		tapRow(tab("Popular"), "Date Night Picks");
		ListView list = (ListView) next(guides, GuideActivity.class).findViewById(R.id.list);
		// The list's rows come from the user list's own endpoint, in the guide's order, under its description.
		assertEquals(1, waitForRow(list, "Trattoria Nove"));
		// Row 0 holds the guide's description, which puts the first restaurant at row 1.
		assertEquals(0, rowOf(list, "Quiet rooms and good wine."));

		tapRow(list, "Trattoria Nove");
		// The restaurant extra is JSON, and id 3 is the tapped restaurant.
		assertEquals(3, new JSONObject(started(guides, RestaurantNfcActivity.class).getStringExtra("restaurant")).getInt("id"));
	}
}
