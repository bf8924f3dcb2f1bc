/*
 * Signs in, opens the wishlist from the main screen's drawer, and waits for its row before each
 * test. One test checks that the single wish opens a restaurant screen. The other checks that the
 * overflow item turns photos off, in the session and in the saved preferences. Its title is read
 * from a menu rebuilt on each call, so the title follows the current setting.
 */
package com.taltavio.account;

import android.view.Menu;
import android.widget.AbsListView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.WishlistActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.NavDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My wishlist, reached signed in from the drawer, and its "show photos" switch. */
public class OpinionListsTest extends Steps {

	/**
	 * Both fields are set by openMyWishlist before each test.
	 */
	WishlistActivity wishlist;
	AbsListView list;

	@Before
	public void openMyWishlist() throws Exception {
		signIn();
		MainActivity main = main();
		drawer(main, NavDrawerItem.ItemType.WISHLIST);
		wishlist = next(main, WishlistActivity.class);
		list = (AbsListView) wishlist.findViewById(R.id.list);
		// Waiting for this row ensures the list has loaded before the count of 1 and the tap are
		// checked.
		waitForRow(list, "Trattoria Nove");
	}

	@Test
	public void wishlistShowsMyWishesAndOpensOne() throws Exception {
		assertEquals(1, list.getAdapter().getCount());
		tapRow(list, "Trattoria Nove");
		assertTrue(started(wishlist, RestaurantNfcActivity.class).getStringExtra("restaurant").contains("Trattoria Nove"));
	}

	@Test
	public void showPhotosMenuTurnsPhotosOffAndIsSaved() {
		// With photos shown, the item offers to hide them; after the toggle its title flips to the
		// offer to show them.
		assertEquals(wishlist.getString(R.string.menu_dont_show_photos), title());
		assertTrue(wishlist.onOptionsItemSelected(menu().findItem(R.id.menu_show_photos)));

		assertFalse(TaltavioSession.showPhotosInLists());
		// The default passed here is true, so a false result means false was actually saved, not
		// that the key is missing.
		assertFalse(SharedPrefsController.getBoolean("RestaurantLists.ShowPhotos", true));
		assertEquals(wishlist.getString(R.string.menu_show_photos), title());
	}

	/** The overflow menu as the screen builds and prepares it when the user opens it. */
	private Menu menu() {
		// A new menu, created and then prepared on each call, so the title is read after the
		// screen has applied the current setting.
		Menu menu = new RoboMenu(wishlist);
		wishlist.onCreateOptionsMenu(menu);
		wishlist.onPrepareOptionsMenu(menu);
		return menu;
	}

	private String title() {
		return menu().findItem(R.id.menu_show_photos).getTitle().toString();
	}
}
