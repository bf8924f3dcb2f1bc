package com.taltavio.restaurant;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.taltavio.R;
import com.taltavio.TestTaltavio;
import com.taltavio.activities.DishDetailsActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.RestaurantMenuActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.WriteReviewActivity;
import com.taltavio.fragments.RestaurantDetailsFragment;
import com.taltavio.model.Restaurant;
import com.taltavio.model.translators.RestaurantTranslator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static com.taltavio.restaurant.Restaurants.find;
import static com.taltavio.restaurant.Restaurants.open;
import static com.taltavio.restaurant.Restaurants.tab;
import static com.taltavio.restaurant.Restaurants.tap;
import static com.taltavio.restaurant.Restaurants.voteIcon;
import static com.taltavio.restaurant.Restaurants.waitFor;
import static com.taltavio.restaurant.Restaurants.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The restaurant screen: opening it (job 28), its Info tab (29), share (31), refresh (32), its local broadcasts (89). */
@RunWith(RobolectricTestRunner.class)
public class RestaurantScreenTest {

	@Before
	public void clean() {
		Restaurants.reset();
	}

	@After
	public void close() {
		Restaurants.closeAll();
	}

	private static String get(String path) throws Exception {
		InputStream in = new URL("http://127.0.0.1:" + TestTaltavio.server.port() + path).openStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void aListRowOpensTheRestaurantWithTheServersFullRecordAndTheUsersOpinion() throws Exception {
		Restaurants.signIn();
		// A list row passes its restaurant as JSON, as the list screens build the intent.
		Restaurant row = null;
		for (Restaurant r : RestaurantTranslator.getRestaurants(get("/api/restaurants?sort=best"))) {
			if (r.id == 2) {
				row = r;
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantNfcActivity.class).putExtra("restaurant", row.getJSON());
		final RestaurantNfcActivity screen = Restaurants.start(RestaurantNfcActivity.class, intent).get();
		assertEquals("Harbor & Line", screen.getSupportActionBar().getTitle());

		// Popular dishes come only with the full record.
		waitForText(tab(screen, RestaurantDetailsFragment.class), "Oysters on Ice");
		// The demo user holds Harbor & Line as a favorite on the server.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return voteIcon(screen) == R.drawable.ic_vote_star_on;
			}
		});
	}

	@Test
	public void infoTabShowsTheServersRecord() throws Exception {
		JSONObject record = new JSONObject(get("/api/restaurants/1")).getJSONObject("restaurant");
		View info = tab(open(1, "Golden Basil"), RestaurantDetailsFragment.class);

		String[] shown = { record.getJSONObject("neighborhood").getString("title"), "2210 First Ave, Seattle, WA 98121",
				record.getInt("votes_percent") + "%", String.valueOf(record.getInt("total_votes")),
				String.valueOf(record.getInt("reviews_count")), String.valueOf(record.getInt("photos_count")),
				// The weekly hours table groups equal days.
				"Mon - Fri", "11:30 AM - 9:30 PM", "Sat - Sun", "12:00 PM - 10:30 PM",
				"Outdoor Seating", "Happy Hour", "Pad Thai", "Green Curry", "Drunken Noodles", "Full menu", "Website" };
		for (String text : shown) {
			assertNotNull(text, find(info, text));
		}
		assertNotNull(find(info.findViewById(R.id.cuisine_list), "Thai"));
	}

	@Test
	public void infoTabButtonsOpenTheirScreens() throws Exception {
		// A device with a dialer.
		ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
		IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
		dial.addCategory(Intent.CATEGORY_DEFAULT);
		dial.addDataScheme("tel");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).addActivityIfNotPresent(dialer);
		shadowOf(pm).addIntentFilterForActivity(dialer, dial);

		RestaurantNfcActivity screen = open(1, "Golden Basil");
		View info = tab(screen, RestaurantDetailsFragment.class);
		ShadowActivity shadow = shadowOf(screen);

		tap(info.findViewById(R.id.cuisine_list), "Thai");
		Intent list = shadow.getNextStartedActivity();
		assertEquals(RestaurantListNfcActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("Thai", new JSONObject(list.getStringExtra("RestaurantList.Override.Cuisine")).getString("title"));

		tap(info.findViewById(R.id.feature_list), "Happy Hour");
		list = shadow.getNextStartedActivity();
		assertEquals("Happy Hour", new JSONObject(list.getStringExtra("RestaurantList.Override.Tag")).getString("title"));

		tap(info, "Full menu");
		Intent menu = shadow.getNextStartedActivity();
		assertEquals(RestaurantMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(1, menu.getIntExtra("id", 0));

		tap(info.findViewById(R.id.popular_dishes), "Green Curry");
		Intent dish = shadow.getNextStartedActivity();
		assertEquals(DishDetailsActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals("Green Curry", new JSONObject(dish.getStringExtra("DishDetailsActivity.DishInfo")).getString("title"));
		assertEquals(1, dish.getIntExtra("DishDetailsActivity.Restaurant.Id", 0));

		tap(info, "Call (206) 555-0101");
		Intent call = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:2065550101", call.getDataString());
	}

	@Test
	public void shareSendsTheRestaurantsTitleAndLink() throws Exception {
		RestaurantNfcActivity screen = open(1, "Golden Basil");
		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_share));

		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Golden Basil", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://127.0.0.1:" + TestTaltavio.server.port() + "/r/1/1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void refreshShowsWhatTheServerHoldsNow() throws Exception {
		RestaurantNfcActivity screen = open(1, "Golden Basil");
		Restaurants.serverTable("restaurants").get(1).put("title", "Golden Basil Thai Kitchen");

		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_refresh));
		waitForText(tab(screen, RestaurantDetailsFragment.class), "Golden Basil Thai Kitchen");
		assertEquals("Golden Basil Thai Kitchen", ((ActionBarActivity) screen).getSupportActionBar().getTitle());
	}

	@Test
	public void infoButtonsReachTheScreenThroughItsLocalBroadcastOnlyWhileItIsInFront() throws Exception {
		Restaurants.signIn();
		RestaurantNfcActivity screen = open(1, "Golden Basil");
		View info = tab(screen, RestaurantDetailsFragment.class);

		tap(info, "Write a review");
		ShadowActivity.IntentForResult review = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(WriteReviewActivity.class.getName(), review.intent.getComponent().getClassName());
		assertEquals(15, review.requestCode);
		assertEquals(1, review.intent.getIntExtra("id", 0));

		// Paused, the screen no longer takes the fragments' actions.
		Restaurants.closeAll();
		LocalBroadcastManager.getInstance(screen).sendBroadcast(
				new Intent("Broadcast.FragmentAction").putExtra("Broadcast.FragmentAction.RequestCode", 2));
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
	}
}
