package com.taltavio.legacy;

import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.TottActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Talk of the town from the Discover tile (job 61). */
@RunWith(RobolectricTestRunner.class)
public class TottTest {

	@Test
	public void tottListsTheCityTalkOpensARestaurantAndFollowsACityChange() throws Exception {
		Legacy.loadAt(47.606, -122.329);
		ActivityController<TottActivity> screen = Robolectric.buildActivity(TottActivity.class,
				Legacy.started(Legacy.tapDiscoverTile(R.id.tott), TottActivity.class)).setup();
		final TottActivity tott = screen.get();
		ListView list = (ListView) tott.findViewById(R.id.list);
		// The city's best-voted restaurants, best first.
		assertEquals(0, Legacy.waitForRow(list, "Sakura Sushi Bar"));
		assertEquals("Talk of the town, Seattle", tott.getSupportActionBar().getTitle());

		Legacy.tapRow(list, "Trattoria Nove");
		RestaurantNfcActivity restaurant = Legacy.next(tott, RestaurantNfcActivity.class);
		assertEquals(3, new JSONObject(restaurant.getIntent().getStringExtra("restaurant")).getInt("id"));

		// Back on the screen after the session moved to another city, the old city's talk is dropped.
		screen.pause().stop();
		Legacy.loadAt(45.5152, -122.6784);
		screen.restart().resume();
		Legacy.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Talk of the town, Portland".equals(tott.getSupportActionBar().getTitle());
			}
		});
	}
}
