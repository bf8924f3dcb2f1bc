package com.taltavio.home;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taltavio.R;
import com.taltavio.activities.FavoritesActivity;
import com.taltavio.activities.GuidesActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.ShakeActivity;
import com.taltavio.activities.TottActivity;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.fragments.DashboardBrowseFragment;
import com.taltavio.model.NavDrawerItem.ItemType;
import com.taltavio.net.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import us.beacondigital.utils.ServiceLocator;

import static com.taltavio.home.Home.started;
import static org.junit.Assert.assertEquals;

/** The Discover tiles of Browse in the main screen (job 21). */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	@Test
	public void tilesOpenTheirScreensAndFavoritesAsksForSignIn() throws Exception {
		ActivityController<MainActivity> controller = Home.main();
		MainActivity main = controller.get();
		Home.drawer(main, ItemType.BROWSE);
		Home.drain(main);
		View discover = null;
		for (Fragment tab : Home.content(main).getChildFragmentManager().getFragments()) {
			discover = tab instanceof DashboardBrowseFragment ? tab.getView() : discover;
		}

		discover.findViewById(R.id.popular).performClick();
		started(main, RestaurantListNfcActivity.class);
		assertEquals(UrlBuilder.ParamValue.SORT_BEST, ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter().getSort());
		discover.findViewById(R.id.guides).performClick();
		started(main, GuidesActivity.class);
		discover.findViewById(R.id.shake).performClick();
		started(main, ShakeActivity.class);
		discover.findViewById(R.id.tott).performClick();
		started(main, TottActivity.class);

		discover.findViewById(R.id.favorites).performClick();
		assertEquals(main.getString(R.string.dialog_sign_in_required), Home.answer(DialogInterface.BUTTON_POSITIVE));
		Home.logInFor(controller);
		started(main, FavoritesActivity.class);
	}
}
