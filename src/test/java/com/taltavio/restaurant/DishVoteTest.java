package com.taltavio.restaurant;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.activities.DishDetailsActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.app.Taltavio;
import com.taltavio.fragments.RestaurantDetailsFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static com.taltavio.restaurant.Restaurants.dialog;
import static com.taltavio.restaurant.Restaurants.open;
import static com.taltavio.restaurant.Restaurants.press;
import static com.taltavio.restaurant.Restaurants.serverTable;
import static com.taltavio.restaurant.Restaurants.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Voting a favourite dish by name on the Info tab (job 33). */
@RunWith(RobolectricTestRunner.class)
public class DishVoteTest {

	@Before
	public void clean() {
		Restaurants.reset();
	}

	@After
	public void close() {
		Restaurants.closeAll();
	}

	/** Types the dish name and presses Vote. */
	private static void vote(View info, String dish) {
		((TextView) info.findViewById(R.id.dish_vote_name)).setText(dish);
		info.findViewById(R.id.dish_vote_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The server's votes for the dish of Golden Basil, by this user id (0: signed out). */
	private static int serverVotes(String dish, int user) throws Exception {
		int votes = 0;
		for (JSONObject vote : serverTable("dish_opinions").values()) {
			if (vote.getInt("r") == 1 && vote.optInt("user") == user
					&& dish.equals(serverTable("dishes").get(vote.getInt("dish")).getString("title"))) {
				votes++;
			}
		}
		return votes;
	}

	private static void waitForThanks(String dish) throws Exception {
		final String thanks = "Thanks! Your vote at Golden Basil for " + dish + " has been counted.";
		Restaurants.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return thanks.contentEquals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			}
		});
	}

	@Test
	public void aSignedOutUserVotesOnceForADishAndThenSeesIt() throws Exception {
		RestaurantNfcActivity screen = open(1, "Golden Basil");
		View info = tab(screen, RestaurantDetailsFragment.class);

		vote(info, "Massaman Curry");
		press(dialog("Vote for Massaman Curry?"), DialogInterface.BUTTON_POSITIVE);
		waitForThanks("Massaman Curry");
		assertEquals(1, serverVotes("Massaman Curry", 0));
		// The vote is remembered on the device, once.
		assertEquals(1, DatabaseUtils.queryNumEntries(Taltavio.getDb(), "non_user_dish_votes",
				"restaurant_id=1 AND dish_title=?", new String[] { "Massaman Curry" }));

		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent dish = shadowOf(screen).getNextStartedActivity();
		assertEquals(DishDetailsActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals("Massaman Curry", new JSONObject(dish.getStringExtra("DishDetailsActivity.DishOpinion")).getString("dish_title"));
		assertEquals(1, dish.getIntExtra("DishDetailsActivity.Restaurant.Id", 0));

		// A second vote for the same dish is refused on the device.
		vote(info, "Massaman Curry");
		dialog("You are only allowed to vote once per restaurant per dish when not logged in as an Taltavio user");
		assertEquals(1, serverVotes("Massaman Curry", 0));
	}

	@Test
	public void aSignedInVoteIsTheUsersOnTheServer() throws Exception {
		Restaurants.signIn();
		View info = tab(open(1, "Golden Basil"), RestaurantDetailsFragment.class);

		vote(info, "Pad Thai");
		press(dialog("Vote for Pad Thai?"), DialogInterface.BUTTON_POSITIVE);
		waitForThanks("Pad Thai");
		assertEquals(1, serverVotes("Pad Thai", 1));
		assertEquals(0, DatabaseUtils.queryNumEntries(Taltavio.getDb(), "non_user_dish_votes"));
	}

	@Test
	public void anEmptyDishNameIsRefused() throws Exception {
		View info = tab(open(1, "Golden Basil"), RestaurantDetailsFragment.class);
		vote(info, "  ");
		dialog("Please enter the name of a dish.");
		assertEquals(0, serverTable("dish_opinions").size());
	}
}
