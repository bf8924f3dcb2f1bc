package com.taltavio.browse;

import android.app.Activity;
import android.widget.AbsListView;

import com.taltavio.R;
import com.taltavio.activities.SelectSearchAreaActivity;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.model.SearchArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick the search area (job 67). */
@RunWith(RobolectricTestRunner.class)
public class SearchAreaTest {

	@Test
	public void pickingANearbyNeighborhoodSetsTheFilterArea() throws Exception {
		Session.loadAt(47.6097, -122.3422);
		SelectSearchAreaActivity activity = Robolectric.buildActivity(SelectSearchAreaActivity.class).setup().get();

		Session.tapRow((AbsListView) activity.findViewById(R.id.list), "Pike Place");

		SearchArea area = ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter().getSearchArea();
		assertEquals(SearchArea.Type.Neighborhood, area.type);
		assertEquals("Pike Place", area.title);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
