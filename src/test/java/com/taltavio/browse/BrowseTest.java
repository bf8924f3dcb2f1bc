package com.taltavio.browse;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.BrowseActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.SelectLocationActivity;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.fragments.BrowseFragment;
import com.taltavio.fragments.OpenForBrowseFragment;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.model.NavDrawerItem;

import org.junit.Test;

import java.util.Arrays;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browse in the main screen and the legacy BrowseActivity; by cuisine and "Open for". */
public class BrowseTest extends Steps {

	MainActivity main;

	private static RestaurantListFilter filter() {
		return ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter();
	}

	/** Browse from the main screen's drawer, on the tab with the title. */
	private <T extends Fragment> T tab(String title, Class<T> type) throws Exception {
		main = main();
		drawer(main, NavDrawerItem.ItemType.BROWSE);
		drain(main);
		Fragment browse = content(main);
		tap(browse.getView().findViewById(R.id.indicator), title);
		return fragment(browse.getChildFragmentManager(), type);
	}

	/** An "Open for" slot chosen earlier must not narrow the cuisine list (reset clears it). */
	@Test
	public void cuisineTapOpensTheListFilteredToItAlone() throws Exception {
		filter().setHoursSlot(RestaurantListFilter.HoursSlot.DINNER);
		tapRow((AbsListView) tab("Cuisine", BrowseFragment.class).getView().findViewById(R.id.list), "Thai");
		started(main, RestaurantListNfcActivity.class);
		assertEquals(Arrays.asList("Thai"), filter().getSelectedCuisineNames());
		assertEquals(RestaurantListFilter.HoursSlot.ALL, filter().getHoursSlot());
	}

	@Test
	public void openForTileSetsTheHoursSlot() throws Exception {
		click(tab("Open for", OpenForBrowseFragment.class).getView().findViewById(R.id.open_for_dinner));
		started(main, RestaurantListNfcActivity.class);
		assertEquals(RestaurantListFilter.HoursSlot.DINNER, filter().getHoursSlot());
	}

	/** The legacy screen, which only the legacy sliding menu starts, shows the same tabs and leads to the location screen. */
	@Test
	public void legacyBrowseActivityShowsTheTabsAndChangesLocation() throws Exception {
		loadAt(47.606, -122.329);
		BrowseActivity browse = start(BrowseActivity.class, null);
		tap(browse.findViewById(R.id.indicator), "Cuisine");
		AbsListView cuisines = (AbsListView) fragment(browse.getSupportFragmentManager(), BrowseFragment.class).getView().findViewById(R.id.list);
		assertTrue(waitForRow(cuisines, "Thai") >= 0);
		menu(browse, R.id.menu_change_location);
		started(browse, SelectLocationActivity.class);
	}
}
