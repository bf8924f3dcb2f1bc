/*
 * Checks the two ways SelectLocationActivity changes the location, its city list and its map, with
 * each test starting at Seattle coordinates. assertMovedTo() waits for the screen to finish. It
 * then requires RESULT_OK, and that both the session's pinpoint and the first city of its vicinity
 * name the expected city.
 */
package com.taltavio.browse;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.SelectLocationActivity;
import com.taltavio.adapters.SelectLocationPagerAdapter;
import com.taltavio.app.TaltavioSession;
import com.taltavio.fragments.SelectLocationListFragment;
import com.taltavio.fragments.SelectLocationMapFragment;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Change location: the city list and the map of SelectLocationActivity. */
public class ChangeLocationTest extends Steps {

	SelectLocationActivity screen;

	@Before
	public void openInSeattle() throws Exception {
		loadAt(47.606, -122.329);
		screen = start(SelectLocationActivity.class, null);
	}

	/** Waits for the move to finish with the server's pinpoint and vicinity of the new place. */
	private void assertMovedTo(String city) throws Exception {
		// Polling isFinishing lets the move's background work complete before the result and the
		// session are read.
		waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(city, TaltavioSession.getPinpoint().city.title);
		assertEquals(city, TaltavioSession.getVicinity().cities.get(0).title);
	}

	@Test
	public void pickingACityMovesTheSessionThere() throws Exception {
		tapRow((AbsListView) tab(screen, SelectLocationListFragment.class).findViewById(R.id.list), "Portland, OR");
		assertMovedTo("Portland");
		// The session keeps latitude and longitude as strings, here with four decimals.
		assertEquals("45.5152", TaltavioSession.getLatitude());
		assertEquals("-122.6784", TaltavioSession.getLongitude());
	}

	@Test
	public void aPointPlacedOnTheMapIsCommittedBySelect() throws Exception {
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(SelectLocationPagerAdapter.ITEM_POSITION_MAP);
		// idle() lets the pager bring up the map page before its fragment is looked up.
		idle();
		GoogleMap map = fragment(screen.getSupportFragmentManager(), SelectLocationMapFragment.class).getMap();
		map.performMapClick(new LatLng(53.35, -6.26));
		// One marker after one click shows that a tap places a point without committing it. The
		// select button commits it.
		assertEquals(1, map.getMarkers().size());
		click(screen, R.id.select);
		assertMovedTo("Dublin");
	}
}
