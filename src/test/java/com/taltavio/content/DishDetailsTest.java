package com.taltavio.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.AddPhotoActivity;
import com.taltavio.activities.DishDetailsActivity;
import com.taltavio.activities.RestaurantNfcActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A dish's page, liking and commenting on the dish, adding a photo of it. */
public class DishDetailsTest extends Steps {

	/** Opens Golden Basil and taps its most liked dish, Pad Thai, on the Info tab. */
	private static DishDetailsActivity openPadThai() throws Exception {
		RestaurantNfcActivity restaurant = restaurant(1, "Golden Basil");
		View tile = restaurant.findViewById(R.id.popular_dish_1);
		waitFor(() -> tile.isShown() && find(tile, "Pad Thai") != null);
		click(tile);
		DishDetailsActivity dish = next(restaurant, DishDetailsActivity.class);
		waitForRow(list(dish), "Pad Thai");
		return dish;
	}

	private static ListView list(DishDetailsActivity dish) {
		return (ListView) dish.findViewById(R.id.list);
	}

	private static String dishOf(JSONObject record) throws Exception {
		return table("dishes").get(record.getInt("dish")).getString("title");
	}

	@Test
	public void popularDishOpensItsPageWithTheServersDetailsAndReviews() throws Exception {
		DishDetailsActivity dish = openPadThai();
		assertEquals("$13.50", ((TextView) dish.findViewById(R.id.price)).getText().toString());
		assertEquals("Rice noodles, tamarind, peanuts", ((TextView) dish.findViewById(R.id.description)).getText().toString());
		assertTrue(dish.findViewById(R.id.popular_dish_indicator).isShown());
		assertTrue(rowOf(list(dish), "Great pad thai") > 0);
		assertTrue(rowOf(list(dish), "A reliable neighborhood Thai kitchen with a standout pad thai.") > 0);
	}

	/** Liked and taken back on one visit: the like's result is handed on to the page, so the unlike names it. */
	@Test
	public void likeThenUnlikeOnTheSameVisitReachTheServer() throws Exception {
		signIn();
		DishDetailsActivity dish = openPadThai();
		int[] handedOn = new int[1];
		LocalBroadcastManager.getInstance(dish).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handedOn[0]++;
			}
		}, new IntentFilter(DishDetailsActivity.INTENT_KEY_DISH_INFO));
		menu(dish, R.id.menu_vote);
		waitFor(() -> handedOn[0] == 1 && !dish.findViewById(R.id.updating).isShown());
		JSONObject like = newest("dish_opinions");
		assertEquals(1, like.getInt("user"));
		assertEquals("Pad Thai", dishOf(like));

		menu(dish, R.id.menu_vote);
		waitFor(() -> table("dish_opinions").isEmpty());
	}

	/** Signed out, the like is kept on the device; on the next visit the vote button knows it and sends nothing. */
	@Test
	public void aSignedOutLikeIsRememberedOnTheDeviceAndNotSentTwice() throws Exception {
		menu(openPadThai(), R.id.menu_vote);
		waitFor(() -> table("dish_opinions").size() == 1);
		assertEquals(0, newest("dish_opinions").getInt("user"));

		menu(openPadThai(), R.id.menu_vote);
		Thread.sleep(500);
		idle();
		assertEquals(1, table("dish_opinions").size());
	}

	/** Sent through the sign-in gate: the page's own fetch on coming back does not swallow the refresh. */
	@Test
	public void commentIsPostedAndTheListRefreshesWithIt() throws Exception {
		DishDetailsActivity dish = openPadThai();
		type(dish, R.id.dish_comment, "Extra peanuts on request.");
		click(dish, R.id.submit);
		signInThrough(dish);
		assertEquals("Thanks for your comment on Pad Thai!", message());

		// SyncService posts it, then its broadcast makes the page reload with the new comment.
		waitForRow(list(dish), "Extra peanuts on request.");
		JSONObject posted = record("comments", "body", "Extra peanuts on request.");
		assertEquals(1, posted.getInt("user"));
		assertEquals("Pad Thai", dishOf(posted));
	}

	/** Before the dish has loaded there is nothing to comment on: the typed comment stays in its field. */
	@Test
	public void aCommentBeforeTheDishLoadsStaysInItsField() throws Exception {
		signIn();
		DishDetailsActivity dish = start(DishDetailsActivity.class, null);
		type(dish, R.id.dish_comment, "Extra peanuts on request.");
		click(dish, R.id.submit);
		assertEquals("Extra peanuts on request.", ((TextView) dish.findViewById(R.id.dish_comment)).getText().toString());
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		signIn();
		int comments = table("comments").size();
		click(openPadThai(), R.id.submit);
		assertEquals("Please write a comment.", message());
		Thread.sleep(300);
		assertEquals(comments, table("comments").size());
	}

	@Test
	public void dishPhotoIsUploadedForThatDish() throws Exception {
		signIn();
		installGallery();
		File photo = photo("pad-thai.jpg");
		DishDetailsActivity dish = openPadThai();
		menu(dish, R.id.menu_add_photo);
		pickFromGallery(dish, photo);
		AddPhotoActivity add = next(dish, AddPhotoActivity.class);
		// The type is locked to a dish photo of this dish.
		assertEquals("Pad Thai", ((TextView) add.findViewById(R.id.dish_title)).getText().toString());
		click(add, R.id.upload);
		waitForDialog("Thanks! Your photo has been added.");

		JSONObject stored = newest("photos");
		assertEquals("Pad Thai", dishOf(stored));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), upload(stored));

		// OK closes the form and the dish page reloads with the new photo counted.
		ok();
		giveBack(dish, add.getIntent(), add);
		waitFor(() -> "2".contentEquals(((TextView) dish.findViewById(R.id.hero_photo_count)).getText()));
		assertTrue(dish.findViewById(R.id.hero_photo_count_container).isShown());
	}
}
