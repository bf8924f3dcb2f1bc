/*
 * Starts the legacy DashboardActivity near a restaurant and checks that the nearby card shows the
 * closest restaurant. It then clicks each tile in turn and checks which activity it starts.
 * Popular and More nearby both start RestaurantListActivity, so they are told apart by the sort
 * each leaves on the shared list filter that ServiceLocator resolves. The wishlist tile is clicked
 * only after signIn.
 */
package com.taltavio.legacy;

import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.DashboardActivity;
import com.taltavio.activities.GuidesActivity;
import com.taltavio.activities.RestaurantListActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.ShakeActivity;
import com.taltavio.activities.TottActivity;
import com.taltavio.activities.WishlistActivity;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.net.UrlBuilder;

import org.json.JSONObject;
import org.junit.Test;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;

/** The legacy dashboard, started by its intent. */
public class DashboardTest extends Steps {

	/**
	 * Reads the sort from the single RestaurantListRequestInfo instance, which the list tiles set
	 * before they start the list.
	 */
	private static UrlBuilder.ParamValue sort() {
		return ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter().getSort();
	}

	@Test
	public void dashboardShowsTheClosestRestaurantAndItsTilesOpenTheirScreens() throws Exception {
		// About 100 m from Noodle Lantern: too far for the pinpoint, so the card asks the server's list.
		loadAt(47.6230, -122.3210);
		DashboardActivity dashboard = start(DashboardActivity.class, null);
		TextView title = (TextView) dashboard.findViewById(R.id.nearby_restaurant_title);
		// Waits for the card to be shown and to have a title, which happens only after the
		// server's list answers.
		waitFor(() -> title.isShown() && title.length() > 0);
		assertEquals("Noodle Lantern", title.getText().toString());

		click(dashboard, R.id.nearby_restaurant_container);
		// The restaurant extra is JSON text, and id 4 is the restaurant named on the card.
		assertEquals(4, new JSONObject(started(dashboard, RestaurantNfcActivity.class).getStringExtra("restaurant")).getInt("id"));
		click(dashboard, R.id.popular);
		started(dashboard, RestaurantListActivity.class);
		assertEquals(UrlBuilder.ParamValue.SORT_BEST, sort());
		click(dashboard, R.id.more_nearby);
		started(dashboard, RestaurantListActivity.class);
		assertEquals(UrlBuilder.ParamValue.SORT_DISTANCE, sort());
		click(dashboard, R.id.guides);
		started(dashboard, GuidesActivity.class);
		click(dashboard, R.id.tott);
		started(dashboard, TottActivity.class);
		click(dashboard, R.id.shake);
		started(dashboard, ShakeActivity.class);
		// The user is signed in before the wishlist tile is clicked.
		signIn();
		click(dashboard, R.id.wishlist);
		started(dashboard, WishlistActivity.class);
	}
}
