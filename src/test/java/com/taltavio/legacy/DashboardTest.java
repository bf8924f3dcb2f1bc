package com.taltavio.legacy;

import android.content.Intent;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.activities.DashboardActivity;
import com.taltavio.activities.GuidesActivity;
import com.taltavio.activities.RestaurantListActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.ShakeActivity;
import com.taltavio.activities.TottActivity;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.net.UrlBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The legacy dashboard, started by its intent (job 9). */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Test
	public void dashboardShowsTheClosestRestaurantAndItsTilesOpenTheirScreens() throws Exception {
		// About 100 m from Noodle Lantern: too far for the pinpoint, so the card asks the server's list.
		Legacy.loadAt(47.6230, -122.3210);
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).setup().get();
		final TextView title = (TextView) dashboard.findViewById(R.id.nearby_restaurant_title);
		Legacy.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return title.isShown() && title.length() > 0;
			}
		});
		assertEquals("Noodle Lantern", title.getText().toString());

		assertTrue(dashboard.findViewById(R.id.nearby_restaurant_container).performClick());
		RestaurantNfcActivity restaurant = Legacy.next(dashboard, RestaurantNfcActivity.class);
		assertEquals(4, new JSONObject(restaurant.getIntent().getStringExtra("restaurant")).getInt("id"));

		dashboard.findViewById(R.id.popular).performClick();
		Legacy.started(dashboard, RestaurantListActivity.class);
		assertEquals(UrlBuilder.ParamValue.SORT_BEST, ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter().getSort());
		dashboard.findViewById(R.id.more_nearby).performClick();
		Legacy.started(dashboard, RestaurantListActivity.class);
		assertEquals(UrlBuilder.ParamValue.SORT_DISTANCE, ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter().getSort());
		dashboard.findViewById(R.id.guides).performClick();
		Legacy.started(dashboard, GuidesActivity.class);
		dashboard.findViewById(R.id.tott).performClick();
		Legacy.started(dashboard, TottActivity.class);
		dashboard.findViewById(R.id.shake).performClick();
		Legacy.started(dashboard, ShakeActivity.class);
	}
}
