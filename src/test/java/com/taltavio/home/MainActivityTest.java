package com.taltavio.home;

import android.content.DialogInterface;
import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.activities.EditRestaurantActivity;
import com.taltavio.activities.LoginActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.SelectLocationActivity;
import com.taltavio.activities.ShakeActivity;
import com.taltavio.activities.UserActivity;
import com.taltavio.activities.WishlistActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.fragments.MainAboutUsFragment;
import com.taltavio.fragments.MainBrowseFragment;
import com.taltavio.fragments.MainFeedbackFragment;
import com.taltavio.fragments.MainNearbyFragment;
import com.taltavio.model.NavDrawerItem;
import com.taltavio.model.NavDrawerItem.ItemType;
import com.taltavio.net.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import us.beacondigital.utils.ServiceLocator;

import static com.taltavio.home.Home.content;
import static com.taltavio.home.Home.drawer;
import static com.taltavio.home.Home.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen and its drawer (job 6). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void drawerItemsOpenTheirScreens() throws Exception {
		MainActivity main = Home.main().get();
		Home.drain(main);

		drawer(main, ItemType.CHANGE_LOCATION);
		assertEquals(11, started(main, SelectLocationActivity.class).requestCode);
		drawer(main, ItemType.POPULAR);
		started(main, RestaurantListNfcActivity.class);
		assertEquals(UrlBuilder.ParamValue.SORT_BEST, ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter().getSort());
		drawer(main, ItemType.SHAKE);
		started(main, ShakeActivity.class);
		drawer(main, ItemType.ADD_RESTAURANT);
		assertEquals(12, started(main, EditRestaurantActivity.class).requestCode);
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
	}

	/** Wishlist asks a signed-out user to sign in, then goes on to the wishlist; the drawer then shows the user. */
	@Test
	public void wishlistSignsInThenOpensTheWishlist() throws Exception {
		ActivityController<MainActivity> main = Home.main();
		Home.drain(main.get());

		drawer(main.get(), ItemType.WISHLIST);
		assertEquals(main.get().getString(R.string.dialog_sign_in_required), Home.answer(DialogInterface.BUTTON_POSITIVE));
		Home.logInFor(main);
		started(main.get(), WishlistActivity.class);

		ListView items = (ListView) main.get().findViewById(R.id.left_drawer);
		NavDrawerItem user = null;
		for (int i = 0; i < items.getCount(); i++) {
			NavDrawerItem item = (NavDrawerItem) items.getItemAtPosition(i);
			assertTrue(item.getType() != ItemType.SIGN_IN);
			user = item.getType() == ItemType.USER ? item : user;
		}
		assertEquals(TaltavioSession.getUser().prettyName, user.getTitle());
		drawer(main.get(), ItemType.USER);
		IntentForResult profile = started(main.get(), UserActivity.class);
		assertEquals(TaltavioSession.getUser().id, profile.intent.getIntExtra("id", 0));
	}

	/** Back from a stacked screen shows Nearby again, titled and checked in the drawer. */
	@Test
	public void backFromAboutRestoresNearby() throws Exception {
		MainActivity main = Home.main().get();
		drawer(main, ItemType.ABOUT);
		assertEquals(main.getString(R.string.slidingmenu_about_us), main.getSupportActionBar().getTitle());

		main.onBackPressed();
		Home.idle();
		assertTrue(content(main) instanceof MainNearbyFragment);
		assertEquals(main.getString(R.string.label_nearby), main.getSupportActionBar().getTitle());
		ListView items = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(ItemType.NEARBY, ((NavDrawerItem) items.getItemAtPosition(items.getCheckedItemPosition())).getType());
	}
}
