package com.taltavio.browse;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.R;
import com.taltavio.activities.SelectLocationActivity;
import com.taltavio.adapters.SelectLocationPagerAdapter;
import com.taltavio.app.TaltavioSession;
import com.taltavio.fragments.SelectLocationListFragment;
import com.taltavio.fragments.SelectLocationMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Change location (job 26): the city list and the map of SelectLocationActivity. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLocationTest {

	SelectLocationActivity activity;

	@Before
	public void openInSeattle() throws Exception {
		Session.loadAt(47.606, -122.329);
		activity = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
	}

	private Fragment page(Class<? extends Fragment> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isMenuVisible()) {
				return f;
			}
		}
		throw new AssertionError("no page " + type);
	}

	/** Waits for the move to finish with the server's pinpoint of the new place. */
	private void assertMovedTo(final String city) throws Exception {
		Session.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(city, TaltavioSession.getPinpoint().city.title);
		assertEquals(city, TaltavioSession.getVicinity().cities.get(0).title);
	}

	@Test
	public void pickingACityMovesTheSessionThere() throws Exception {
		final SelectLocationListFragment cities = (SelectLocationListFragment) page(SelectLocationListFragment.class);
		final AbsListView list = (AbsListView) cities.getView().findViewById(R.id.list);
		Session.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		Session.tapRow(list, "Portland");

		assertMovedTo("Portland");
		assertEquals("45.5152", TaltavioSession.getLatitude());
		assertEquals("-122.6784", TaltavioSession.getLongitude());
	}

	@Test
	public void aPointPlacedOnTheMapIsCommittedBySelect() throws Exception {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(SelectLocationPagerAdapter.ITEM_POSITION_MAP);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		SelectLocationMapFragment map = (SelectLocationMapFragment) page(SelectLocationMapFragment.class);
		map.getMap().performMapClick(new LatLng(53.35, -6.26));
		assertEquals(1, map.getMap().getMarkers().size());

		activity.findViewById(R.id.select).performClick();

		assertMovedTo("Dublin");
	}
}
