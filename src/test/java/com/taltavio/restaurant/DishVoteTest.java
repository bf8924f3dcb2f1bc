/*
 * Drives the Info tab's dish-vote box for a signed-out user and checks the result in three places:
 * the dialogs shown, the server's dish_opinions table, and the device's non_user_dish_votes table.
 * The vote helper fills the name field and presses submit, and each test then reads the dialog
 * text and the stored rows. The second vote in the first test relies on the device row written by
 * the first vote, which is what gets it refused.
 */
package com.taltavio.restaurant;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.DishDetailsActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.app.Taltavio;
import com.taltavio.fragments.RestaurantDetailsFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Voting a favourite dish by name on the Info tab. */
public class DishVoteTest extends Steps {

	/** Types the dish name and presses Vote. */
	private static void vote(View info, String dish) {
		((TextView) info.findViewById(R.id.dish_vote_name)).setText(dish);
		click(info.findViewById(R.id.dish_vote_submit));
	}

	/** A signed-out vote is counted on the server and remembered on the device, which refuses a second one. */
	@Test
	public void aSignedOutUserVotesOnceForADishAndThenSeesIt() throws Exception {
		RestaurantNfcActivity screen = restaurant(1, "Golden Basil");
		View info = tab(screen, RestaurantDetailsFragment.class);
		vote(info, "Massaman Curry");
		assertEquals("Vote for Massaman Curry?", ok());
		waitForDialog("Thanks! Your vote at Golden Basil for Massaman Curry has been counted.");
		JSONObject vote = newest("dish_opinions");
		// User 0 marks a vote stored without a signed-in account, and the dish id in the row must
		// resolve to the dish that was typed.
		assertEquals(0, vote.optInt("user"));
		assertEquals("Massaman Curry", table("dishes").get(vote.getInt("dish")).getString("title"));
		// The device keeps its own row per restaurant and dish title, and a repeat vote is checked
		// against that row.
		assertEquals(1, DatabaseUtils.queryNumEntries(Taltavio.getDb(), "non_user_dish_votes",
				"restaurant_id=1 AND dish_title=?", new String[] { "Massaman Curry" }));

		ok();
		// Closing the thanks dialog opens the dish's details with the voted opinion as JSON and
		// restaurant id 1.
		Intent dish = started(screen, DishDetailsActivity.class);
		assertEquals("Massaman Curry", new JSONObject(dish.getStringExtra("DishDetailsActivity.DishOpinion")).getString("dish_title"));
		assertEquals(1, dish.getIntExtra("DishDetailsActivity.Restaurant.Id", 0));

		// The repeat is refused on the device, so the server's table still holds only one row.
		vote(info, "Massaman Curry");
		assertEquals("You are only allowed to vote once per restaurant per dish when not logged in as an Taltavio user", message());
		assertEquals(1, table("dish_opinions").size());
	}

	@Test
	public void anEmptyDishNameIsRefused() throws Exception {
		// Two spaces count as empty, so the name is trimmed before the check and nothing reaches
		// the server.
		vote(tab(restaurant(1, "Golden Basil"), RestaurantDetailsFragment.class), "  ");
		assertEquals("Please enter the name of a dish.", message());
		assertEquals(0, table("dish_opinions").size());
	}
}
