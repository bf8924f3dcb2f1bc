/*
 * Covers the restaurant screen against the test server. The get helper reads any path from the
 * local server as one string. It is used both to build a list row's restaurant and to read the
 * record the Info tab must match. The tests open the screen from a row's JSON and check each Info
 * field and the intent each button starts. They also check the share subject and link, that
 * refresh picks up a title changed on the server, and that a paused screen ignores the fragments'
 * local broadcast.
 */
package com.taltavio.restaurant;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.taltavio.R;
import com.taltavio.Steps;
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
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The restaurant screen: opening it, its Info tab, share, refresh, its local broadcasts. */
public class RestaurantScreenTest extends Steps {

	private static String get(String path) throws Exception {
		// The port comes from the running test server, so paths resolve against whichever port it
		// was given.
		InputStream in = new URL("http://127.0.0.1:" + TestTaltavio.server.port() + path).openStream();
		// The \A delimiter matches only at the start of the input, so next() returns the whole
		// body as a single token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void aListRowOpensTheRestaurantWithTheServersFullRecordAndTheUsersOpinion() throws Exception {
		signIn();
		// A list row passes its restaurant as JSON, as the list screens build the intent.
		Restaurant row = null;
		// Keeps the last row with id 2 from the best-sorted list. If none matches, row stays null
		// and the test fails at getJSON.
		for (Restaurant r : RestaurantTranslator.getRestaurants(get("/api/restaurants?sort=best"))) {
			row = r.id == 2 ? r : row;
		}
		RestaurantNfcActivity screen = start(RestaurantNfcActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RestaurantNfcActivity.class).putExtra("restaurant", row.getJSON()));
		assertEquals("Harbor & Line", screen.getSupportActionBar().getTitle());
		// Popular dishes come only with the full record; the demo user holds Harbor & Line as a favorite on the server.
		waitFor(() -> find(tab(screen, RestaurantDetailsFragment.class), "Oysters on Ice") != null);
		// The star icon reflects the signed-in user's favorite opinion held on the server.
		waitFor(() -> voteIcon(screen) == R.drawable.ic_vote_star_on);
	}

	@Test
	public void infoTabShowsTheServersRecordAndItsButtonsOpenTheirScreens() throws Exception {
		// A device with a dialer.
		ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
		IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
		dial.addCategory(Intent.CATEGORY_DEFAULT);
		dial.addDataScheme("tel");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).addActivityIfNotPresent(dialer);
		shadowOf(pm).addIntentFilterForActivity(dialer, dial);

		JSONObject record = new JSONObject(get("/api/restaurants/1")).getJSONObject("restaurant");
		RestaurantNfcActivity screen = restaurant(1, "Golden Basil");
		View info = tab(screen, RestaurantDetailsFragment.class);
		// Values read from the server record keep these checks in step with the test data, and the
		// rest are fixed strings.
		String[] shown = { record.getJSONObject("neighborhood").getString("title"), "2210 First Ave, Seattle, WA 98121",
				record.getInt("votes_percent") + "%", String.valueOf(record.getInt("reviews_count")),
				// The weekly hours table groups equal days.
				"Mon - Fri", "11:30 AM - 9:30 PM", "Sat - Sun", "12:00 PM - 10:30 PM", "Website" };
		for (String text : shown) {
			assertNotNull(text, find(info, text));
		}

		tap(info.findViewById(R.id.cuisine_list), "Thai");
		Intent list = started(screen, RestaurantListNfcActivity.class);
		// Cuisine and feature taps both open the list screen with an override extra that carries
		// the chosen item as JSON.
		assertEquals("Thai", new JSONObject(list.getStringExtra("RestaurantList.Override.Cuisine")).getString("title"));
		tap(info.findViewById(R.id.feature_list), "Happy Hour");
		list = started(screen, RestaurantListNfcActivity.class);
		assertEquals("Happy Hour", new JSONObject(list.getStringExtra("RestaurantList.Override.Tag")).getString("title"));
		tap(info, "Full menu");
		assertEquals(1, started(screen, RestaurantMenuActivity.class).getIntExtra("id", 0));
		tap(info.findViewById(R.id.popular_dishes), "Green Curry");
		Intent dish = started(screen, DishDetailsActivity.class);
		assertEquals("Green Curry", new JSONObject(dish.getStringExtra("DishDetailsActivity.DishInfo")).getString("title"));
		assertEquals(1, dish.getIntExtra("DishDetailsActivity.Restaurant.Id", 0));
		// The button shows the formatted number, but the tel: URI carries digits only.
		tap(info, "Call (206) 555-0101");
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:2065550101", call.getDataString());
	}

	@Test
	public void shareSendsTheRestaurantsTitleAndLink() throws Exception {
		RestaurantNfcActivity screen = restaurant(1, "Golden Basil");
		menu(screen, R.id.menu_share);
		// The share item starts a chooser, so the SEND intent is read from the chooser's
		// EXTRA_INTENT.
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Golden Basil", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared link is built on the configured server, so it follows the test server's port.
		assertEquals("http://127.0.0.1:" + TestTaltavio.server.port() + "/r/1/1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void refreshShowsWhatTheServerHoldsNow() throws Exception {
		RestaurantNfcActivity screen = restaurant(1, "Golden Basil");
		// The server's row is changed in place, so only a refresh can bring the new title to the
		// tab and the action bar.
		table("restaurants").get(1).put("title", "Golden Basil Thai Kitchen");
		menu(screen, R.id.menu_refresh);
		waitFor(() -> find(tab(screen, RestaurantDetailsFragment.class), "Golden Basil Thai Kitchen") != null);
		assertEquals("Golden Basil Thai Kitchen", screen.getSupportActionBar().getTitle());
	}

	@Test
	public void infoButtonsReachTheScreenThroughItsLocalBroadcastOnlyWhileItIsInFront() throws Exception {
		signIn();
		RestaurantNfcActivity screen = restaurant(1, "Golden Basil");
		tap(tab(screen, RestaurantDetailsFragment.class), "Write a review");
		IntentForResult review = startedForResult(screen, WriteReviewActivity.class);
		// The review is started for result with request code 15 and the restaurant's id.
		assertEquals(15, review.requestCode);
		assertEquals(1, review.intent.getIntExtra("id", 0));

		// Paused, the screen no longer takes the fragments' actions.
		controller(screen).pause();
		// After pause, a broadcast asking for request code 2 must start nothing, which shows the
		// screen stops acting on these broadcasts once it leaves the front.
		LocalBroadcastManager.getInstance(screen).sendBroadcast(
				new Intent("Broadcast.FragmentAction").putExtra("Broadcast.FragmentAction.RequestCode", 2));
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
	}
}
