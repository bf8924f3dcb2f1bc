package com.taltavio.legacy;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.activities.GuideActivity;
import com.taltavio.activities.GuidesActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.fragments.GuidesFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Guides from the Discover tile (job 59) and a guide's page (job 60). */
@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

	GuidesActivity guides;

	@Before
	public void openGuidesFromTheDiscoverTile() throws Exception {
		Legacy.loadAt(47.606, -122.329);
		guides = Legacy.next(Legacy.tapDiscoverTile(R.id.guides), GuidesActivity.class);
	}

	private ListView tabList(String title) {
		Legacy.tapText(guides.findViewById(R.id.indicator), title);
		for (Fragment f : guides.getSupportFragmentManager().getFragments()) {
			if (f instanceof GuidesFragment && f.isMenuVisible()) {
				return (ListView) f.getView().findViewById(R.id.list);
			}
		}
		throw new AssertionError("no tab " + title);
	}

	@Test
	public void popularTabListsTheCityGuidesByFollowersAndRecentByDate() throws Exception {
		ListView popular = tabList("Popular");
		assertEquals(0, Legacy.waitForRow(popular, "Rosa's Favorites"));
		assertEquals(4, popular.getAdapter().getCount());
		ListView recent = tabList("Recent");
		assertEquals(0, Legacy.waitForRow(recent, "Date Night Picks"));
	}

	@Test
	public void guideShowsItsRestaurantsFromTheServerAndOpensOne() throws Exception {
		Legacy.tapRow(tabList("Popular"), "Date Night Picks");
		GuideActivity guide = Legacy.next(guides, GuideActivity.class);
		ListView list = (ListView) guide.findViewById(R.id.list);
		// The list's rows come from the user list's own endpoint, in the guide's order, under its description.
		assertEquals(1, Legacy.waitForRow(list, "Trattoria Nove"));
		assertNotNull(Legacy.find(list.getAdapter().getView(0, null, list), "Quiet rooms and good wine."));

		Legacy.tapRow(list, "Trattoria Nove");
		RestaurantNfcActivity restaurant = Legacy.next(guide, RestaurantNfcActivity.class);
		assertEquals(3, new JSONObject(restaurant.getIntent().getStringExtra("restaurant")).getInt("id"));
	}
}
