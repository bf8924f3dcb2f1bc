package com.taltavio.legacy;

import android.content.Intent;
import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.activities.AboutUsActivity;
import com.taltavio.activities.BrowseActivity;
import com.taltavio.activities.ChooseLocationActivity;
import com.taltavio.activities.FeedbackActivity;
import com.taltavio.activities.RestaurantListActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.fragments.SlidingMenuFragment;
import com.taltavio.model.providers.SlidingMenuItemProvider;
import com.taltavio.net.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy sliding menu (job 10), which no screen hosts, shown in a screen of the app: the orphan
 * ChooseLocationActivity started by its intent (job 27).
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	@Test
	public void menuOpensItsScreensAndFollowsTheSession() throws Exception {
		TaltavioSession.clearUserSession();
		SlidingMenuItemProvider.clear();
		ChooseLocationActivity host = Robolectric.buildActivity(ChooseLocationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChooseLocationActivity.class)).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SlidingMenuFragment()).commitNow();
		ListView menu = (ListView) host.findViewById(R.id.list);

		Legacy.tapRow(menu, "About us");
		Legacy.started(host, AboutUsActivity.class);
		Legacy.tapRow(menu, "Feedback");
		Legacy.started(host, FeedbackActivity.class);
		Legacy.tapRow(menu, "Browse");
		ShadowActivity.IntentForResult browse = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(BrowseActivity.class.getName(), browse.intent.getComponent().getClassName());
		assertEquals(12, browse.requestCode);
		Legacy.tapRow(menu, "Popular");
		Legacy.started(host, RestaurantListActivity.class);
		assertEquals(UrlBuilder.ParamValue.SORT_BEST, ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter().getSort());
		assertTrue(Legacy.rowOf(menu, "Sign in") >= 0);

		// Signed in, the menu rebuilt on the provider's broadcast offers the user's own lists and profile.
		Legacy.signIn();
		SlidingMenuItemProvider.clear();
		Legacy.waitForRow(menu, "Wishlist");
		assertTrue(Legacy.rowOf(menu, "Demo D.") >= 0);
		assertEquals(-1, Legacy.rowOf(menu, "Sign in"));
	}
}
