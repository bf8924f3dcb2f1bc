package com.taltavio.legacy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Spinner;

import com.taltavio.R;
import com.taltavio.activities.AboutUsActivity;
import com.taltavio.activities.AddRestaurantActivity;
import com.taltavio.activities.BrowseActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.SelectLocationActivity;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.fragments.BrowseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Legacy screens nothing in the app starts, each started by its own intent. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** Legacy BrowseActivity (job 20): its tabs lead to the lists, its menu to the location screen. */
	@Test
	public void browseTabsOpenAFilteredList() throws Exception {
		Legacy.loadAt(47.606, -122.329);
		BrowseActivity browse = open(BrowseActivity.class);
		Legacy.tapText(browse.findViewById(R.id.indicator), "Cuisine");
		for (Fragment tab : browse.getSupportFragmentManager().getFragments()) {
			if (tab instanceof BrowseFragment && tab.isMenuVisible()) {
				Legacy.tapRow((AbsListView) tab.getView().findViewById(R.id.list), "Thai");
			}
		}
		Legacy.started(browse, RestaurantListNfcActivity.class);
		assertEquals(Arrays.asList("Thai"), ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter().getSelectedCuisineNames());

		assertTrue(shadowOf(browse).clickMenuItem(R.id.menu_change_location));
		Legacy.started(browse, SelectLocationActivity.class);
	}

	/** Legacy AboutUsActivity (legacy form of job 69): the about page with this build's version. */
	@Test
	public void aboutShowsThisBuildsVersion() {
		AboutUsActivity about = open(AboutUsActivity.class);
		String page = shadowOf((WebView) about.findViewById(R.id.about_us)).getLastLoadData().data;
		assertTrue(page, page.contains("<p>Version 1.0 (1)</p>"));
	}

	/** Orphan AddRestaurantActivity: the price choices, the second one preselected. */
	@Test
	public void addRestaurantOffersThePriceRanges() {
		Spinner price = (Spinner) open(AddRestaurantActivity.class).findViewById(R.id.price_range);
		assertEquals(4, price.getCount());
		assertEquals("$$", price.getSelectedItem());
	}
}
