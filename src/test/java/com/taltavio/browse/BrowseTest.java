package com.taltavio.browse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.fragments.BrowseFragment;
import com.taltavio.fragments.MainBrowseFragment;
import com.taltavio.fragments.OpenForBrowseFragment;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.model.NavDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Browse inside the main screen (jobs 20, 22, 23). */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	MainActivity activity;
	MainBrowseFragment browse;

	@Before
	public void openBrowseFromTheDrawer() throws Exception {
		Session.loadAt(47.606, -122.329);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getCount(); i++) {
			if (((NavDrawerItem) drawer.getAdapter().getItem(i)).getType() == NavDrawerItem.ItemType.BROWSE) {
				drawer.performItemClick(null, i, i);
			}
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		browse = (MainBrowseFragment) activity.getSupportFragmentManager().findFragmentByTag("Taltavio.Fragment.Content");
		// Any list started before (Nearby's own) is not what the test looks for.
		while (shadowOf(activity).getNextStartedActivity() != null) { }
	}

	private RestaurantListFilter filter() {
		return ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter();
	}

	private Fragment tab(String title, Class<? extends Fragment> type) {
		Session.tapText(browse.getView().findViewById(R.id.indicator), title);
		for (Fragment f : browse.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isMenuVisible() && f.getView() != null) {
				return f;
			}
		}
		fail("no tab " + title);
		return null;
	}

	private void assertListOpened() {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RestaurantListNfcActivity.class.getName(), started.getComponent().getClassName());
	}

	/** An "Open for" slot chosen earlier must not narrow the cuisine list (reset clears it). */
	@Test
	public void cuisineTapOpensTheListFilteredToItAlone() throws Exception {
		filter().setHoursSlot(RestaurantListFilter.HoursSlot.DINNER);
		Fragment cuisines = tab("Cuisine", BrowseFragment.class);
		Session.tapRow((AbsListView) cuisines.getView().findViewById(R.id.list), "Thai");

		assertListOpened();
		assertEquals(Arrays.asList("Thai"), filter().getSelectedCuisineNames());
		assertEquals(RestaurantListFilter.HoursSlot.ALL, filter().getHoursSlot());
	}

	@Test
	public void openForTileSetsTheHoursSlot() throws Exception {
		Fragment openFor = tab("Open for", OpenForBrowseFragment.class);
		openFor.getView().findViewById(R.id.open_for_dinner).performClick();

		assertListOpened();
		assertEquals(RestaurantListFilter.HoursSlot.DINNER, filter().getHoursSlot());
	}
}
