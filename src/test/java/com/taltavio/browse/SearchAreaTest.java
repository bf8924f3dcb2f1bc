/*
 * Starts the area picker at a fixed location, taps a neighborhood row, then checks that the shared
 * filter's search area took the row's type and title and that the picker finished with RESULT_OK.
 */
package com.taltavio.browse;

import android.app.Activity;
import android.widget.AbsListView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.SelectSearchAreaActivity;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.model.SearchArea;

import org.junit.Test;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick the search area. */
public class SearchAreaTest extends Steps {

	@Test
	public void pickingANearbyNeighborhoodSetsTheFilterArea() throws Exception {
		loadAt(47.6097, -122.3422);
		SelectSearchAreaActivity screen = start(SelectSearchAreaActivity.class, null);
		tapRow((AbsListView) screen.findViewById(R.id.list), "Pike Place");

		// The choice is read back from the filter held by the shared RestaurantListRequestInfo
		// from ServiceLocator, not from the picker's result intent.
		SearchArea area = ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter().getSearchArea();
		assertEquals(SearchArea.Type.Neighborhood, area.type);
		assertEquals("Pike Place", area.title);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}
}
