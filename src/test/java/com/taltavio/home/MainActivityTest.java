/*
 * Walks the main screen's drawer: items that open another activity are checked through the started
 * intent, with its request code where a result is expected, and items that swap the content are
 * checked by the fragment then shown. Other tests route Wishlist through sign-in and read the
 * drawer's adapter for the user's entry, and press Back from a swapped-in fragment to see Nearby
 * restored.
 */
package com.taltavio.home;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.EditRestaurantActivity;
import com.taltavio.activities.LoginActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.SelectLocationActivity;
import com.taltavio.activities.ShakeActivity;
import com.taltavio.activities.WishlistActivity;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.fragments.MainAboutUsFragment;
import com.taltavio.fragments.MainBrowseFragment;
import com.taltavio.fragments.MainFeedbackFragment;
import com.taltavio.fragments.MainNearbyFragment;
import com.taltavio.model.NavDrawerItem;
import com.taltavio.model.NavDrawerItem.ItemType;
import com.taltavio.net.UrlBuilder;

import org.junit.Test;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen and its drawer, and the sign-in gate in front of a drawer item. */
public class MainActivityTest extends Steps {

	@Test
	public void drawerItemsOpenTheirScreens() throws Exception {
		MainActivity main = main();
		drawer(main, ItemType.CHANGE_LOCATION);
		// Change location is started for a result under code 11, the same code the Nearby tab's
		// button uses in NearbyTest.
		assertEquals(11, startedForResult(main, SelectLocationActivity.class).requestCode);
		drawer(main, ItemType.POPULAR);
		started(main, RestaurantListNfcActivity.class);
		// Popular, like the Discover tile, leaves the shared filter sorted by SORT_BEST.
		assertEquals(UrlBuilder.ParamValue.SORT_BEST, ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter().getSort());
		drawer(main, ItemType.SHAKE);
		started(main, ShakeActivity.class);
		drawer(main, ItemType.ADD_RESTAURANT);
		assertEquals(12, startedForResult(main, EditRestaurantActivity.class).requestCode);
		drawer(main, ItemType.SIGN_IN);
		started(main, LoginActivity.class);

		drawer(main, ItemType.BROWSE);
		assertTrue(content(main) instanceof MainBrowseFragment);
		drawer(main, ItemType.FEEDBACK);
		assertTrue(content(main) instanceof MainFeedbackFragment);
		drawer(main, ItemType.ABOUT);
		assertTrue(content(main) instanceof MainAboutUsFragment);
		drawer(main, ItemType.NEARBY);
		assertTrue(content(main) instanceof MainNearbyFragment);
		// Back on Nearby, the new list has taken the first one's place.
		int shown = 0;
		// Counts only added fragments, skipping null slots the manager's list may hold; a count
		// above one would mean the earlier Nearby stayed attached.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded()) shown++;
		}
		assertEquals(1, shown);
	}

	/** Signed out, Wishlist asks to sign in, then goes on to the wishlist; the drawer then shows the user. */
	@Test
	public void wishlistSignsInThenOpensTheWishlist() throws Exception {
		MainActivity main = main();
		drawer(main, ItemType.WISHLIST);
		signInThrough(main);
		started(main, WishlistActivity.class);

		ListView items = (ListView) main.findViewById(R.id.left_drawer);
		StringBuilder drawer = new StringBuilder();
		for (int i = 0; i < items.getCount(); i++) {
			NavDrawerItem item = (NavDrawerItem) items.getItemAtPosition(i);
			// Each entry becomes TYPE, a space, the title and a comma, so one string serves both
			// checks below and also serves as the failure message.
			drawer.append(item.getType()).append(' ').append(item.getTitle()).append(',');
		}
		assertTrue(drawer.toString(), drawer.indexOf("USER Demo D.,") >= 0 && drawer.indexOf("SIGN_IN") < 0);
	}

	/** Back from a stacked screen shows Nearby again, titled and checked in the drawer. */
	@Test
	public void backFromAboutRestoresNearby() throws Exception {
		MainActivity main = main();
		drawer(main, ItemType.ABOUT);
		assertEquals(main.getString(R.string.slidingmenu_about_us), main.getSupportActionBar().getTitle());

		main.onBackPressed();
		// Lets the popped transaction and the title and drawer updates run before they are read.
		idle();
		assertTrue(content(main) instanceof MainNearbyFragment);
		assertEquals(main.getString(R.string.label_nearby), main.getSupportActionBar().getTitle());
		ListView items = (ListView) main.findViewById(R.id.left_drawer);
		// The drawer's checked row is found through the list's checked position and must be the
		// Nearby item.
		assertEquals(ItemType.NEARBY, ((NavDrawerItem) items.getItemAtPosition(items.getCheckedItemPosition())).getType());
	}
}
