package com.taltavio.account;

import android.content.Intent;
import android.view.Menu;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.taltavio.R;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.WishlistActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.NavDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My wishlist, reached signed in from the drawer, and its "show photos" switch (jobs 24, 74). */
@RunWith(RobolectricTestRunner.class)
public class OpinionListsTest {

	WishlistActivity wishlist;
	AbsListView list;

	@Before
	public void openMyWishlist() throws Exception {
		Account.signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (shadowOf(main).getNextStartedActivity() != null) { }
		Account.tapDrawer(main, NavDrawerItem.ItemType.WISHLIST);
		wishlist = Account.start(shadowOf(main).getNextStartedActivity(), WishlistActivity.class);
		list = (AbsListView) wishlist.findViewById(R.id.list);
		Account.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
	}

	@Test
	public void wishlistShowsMyWishesAndOpensOne() throws Exception {
		Adapter adapter = list.getAdapter();
		assertEquals(1, adapter.getCount());
		assertNotNull(Account.find(adapter.getView(0, null, list), "Trattoria Nove"));

		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(wishlist).getNextStartedActivity();
		assertEquals(RestaurantNfcActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("restaurant").contains("Trattoria Nove"));
	}

	@Test
	public void showPhotosMenuTurnsPhotosOffAndIsSaved() throws Exception {
		if (!TaltavioSession.showPhotosInLists()) {
			TaltavioSession.toggleShowPhotosInLists();
		}
		try {
			assertEquals(wishlist.getString(R.string.menu_dont_show_photos), title());
			assertTrue(wishlist.onOptionsItemSelected(menu().findItem(R.id.menu_show_photos)));

			assertFalse(TaltavioSession.showPhotosInLists());
			assertFalse(SharedPrefsController.getBoolean("RestaurantLists.ShowPhotos", true));
			assertEquals(wishlist.getString(R.string.menu_show_photos), title());
		} finally {
			if (!TaltavioSession.showPhotosInLists()) {
				TaltavioSession.toggleShowPhotosInLists();
			}
		}
	}

	/** The overflow menu as the screen builds and prepares it when the user opens it. */
	private Menu menu() {
		Menu menu = new RoboMenu(wishlist);
		wishlist.onCreateOptionsMenu(menu);
		wishlist.onPrepareOptionsMenu(menu);
		return menu;
	}

	private String title() {
		return menu().findItem(R.id.menu_show_photos).getTitle().toString();
	}
}
