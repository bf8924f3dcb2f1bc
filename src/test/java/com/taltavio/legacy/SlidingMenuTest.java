package com.taltavio.legacy;

import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.AboutUsActivity;
import com.taltavio.activities.BrowseActivity;
import com.taltavio.activities.ChooseLocationActivity;
import com.taltavio.activities.FeedbackActivity;
import com.taltavio.activities.RestaurantListActivity;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.fragments.SlidingMenuFragment;
import com.taltavio.model.providers.SlidingMenuItemProvider;
import com.taltavio.net.UrlBuilder;

import org.junit.Test;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The legacy sliding menu, which no screen hosts, shown in a screen of the app: the orphan
 * ChooseLocationActivity started by its intent.
 */
public class SlidingMenuTest extends Steps {

	@Test
	public void menuOpensItsScreensAndFollowsTheSession() throws Exception {
		ChooseLocationActivity host = start(ChooseLocationActivity.class, null);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SlidingMenuFragment()).commitNow();
		ListView menu = (ListView) host.findViewById(R.id.list);

		tapRow(menu, "About us");
		started(host, AboutUsActivity.class);
		tapRow(menu, "Feedback");
		started(host, FeedbackActivity.class);
		tapRow(menu, "Browse");
		assertEquals(12, startedForResult(host, BrowseActivity.class).requestCode);
		tapRow(menu, "Popular");
		started(host, RestaurantListActivity.class);
		assertEquals(UrlBuilder.ParamValue.SORT_BEST, ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter().getSort());
		assertTrue(rowOf(menu, "Sign in") >= 0);

		// Signed in, the menu rebuilt on the provider's broadcast offers the user's own lists and profile.
		signIn();
		SlidingMenuItemProvider.clear();
		waitForRow(menu, "Wishlist");
		assertTrue(rowOf(menu, "Demo D.") >= 0);
		assertEquals(-1, rowOf(menu, "Sign in"));
	}
}
