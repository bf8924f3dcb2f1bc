package com.taltavio.legacy;

import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.TottActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Talk of the town, as the Discover tile opens it. */
public class TottTest extends Steps {

	@Test
	public void tottListsTheCityTalkOpensARestaurantAndFollowsACityChange() throws Exception {
		loadAt(47.606, -122.329);
		TottActivity tott = start(TottActivity.class, null);
		ListView list = (ListView) tott.findViewById(R.id.list);
		// The city's best-voted restaurants, best first.
		assertEquals(0, waitForRow(list, "Sakura Sushi Bar"));
		assertEquals("Talk of the town, Seattle", tott.getSupportActionBar().getTitle());
		tapRow(list, "Trattoria Nove");
		assertEquals(3, new JSONObject(started(tott, RestaurantNfcActivity.class).getStringExtra("restaurant")).getInt("id"));

		// Back on the screen after the session moved to another city, the old city's talk is dropped.
		ActivityController<TottActivity> screen = controller(tott);
		screen.pause().stop();
		loadAt(45.5152, -122.6784);
		screen.restart().resume();
		waitFor(() -> "Talk of the town, Portland".equals(tott.getSupportActionBar().getTitle()));
	}
}
