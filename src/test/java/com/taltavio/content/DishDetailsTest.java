package com.taltavio.content;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.activities.AddPhotoActivity;
import com.taltavio.activities.DishDetailsActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.DishDetailsCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A dish's page (job 40), liking and commenting on the dish (job 41), adding a photo of it (job 45). */
@RunWith(RobolectricTestRunner.class)
public class DishDetailsTest {

	@Before
	public void fresh() {
		TaltavioSession.clearUserSession();
		DishDetailsCache.remove("1-pad-thai");
	}

	/** Opens Golden Basil and taps its most liked dish, Pad Thai, on the Info tab. */
	private DishDetailsActivity openPadThai() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantNfcActivity.class).putExtra("id", 1);
		RestaurantNfcActivity restaurant = Steps.open(RestaurantNfcActivity.class, intent);
		final View tile = restaurant.findViewById(R.id.popular_dish_1);
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tile.isShown() && Steps.find(tile, "Pad Thai") != null;
			}
		});
		Steps.click(tile);
		final DishDetailsActivity dish = Steps.open(DishDetailsActivity.class, Steps.started(restaurant, DishDetailsActivity.class));
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Steps.find(dish.findViewById(R.id.list), "Pad Thai") != null;
			}
		});
		return dish;
	}

	private static int rows(DishDetailsActivity dish, String text) {
		ListView list = (ListView) dish.findViewById(R.id.list);
		int found = 0;
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			if (Steps.find(list.getAdapter().getView(i, null, list), text) != null) {
				found++;
			}
		}
		return found;
	}

	@Test
	public void popularDishOpensItsPageWithTheServersDetailsAndReviews() throws Exception {
		DishDetailsActivity dish = openPadThai();

		View header = dish.findViewById(R.id.list);
		assertEquals("$13.50", ((TextView) header.findViewById(R.id.price)).getText().toString());
		assertEquals("Rice noodles, tamarind, peanuts", ((TextView) header.findViewById(R.id.description)).getText().toString());
		assertTrue(header.findViewById(R.id.popular_dish_indicator).isShown());
		assertEquals(1, rows(dish, "Great pad thai"));
		assertEquals(1, rows(dish, "A reliable neighborhood Thai kitchen with a standout pad thai."));
	}

	@Test
	public void likeThenUnlikeOnALaterVisitReachTheServer() throws Exception {
		Steps.signIn();
		Steps.menu(openPadThai(), R.id.menu_vote);
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return Steps.table("dish_opinions").size() == 1;
			}
		});
		JSONObject like = Steps.table("dish_opinions").values().iterator().next();
		assertEquals(1, like.getInt("user"));
		assertEquals("Pad Thai", Steps.table("dishes").get(like.getInt("dish")).getString("title"));

		// A later visit shows the dish as liked; the vote button now takes the like back.
		DishDetailsActivity again = openPadThai();
		Steps.menu(again, R.id.menu_vote);
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return Steps.table("dish_opinions").isEmpty();
			}
		});
	}

	@Test
	public void aSignedOutLikeIsRememberedOnTheDeviceAndNotSentTwice() throws Exception {
		Steps.menu(openPadThai(), R.id.menu_vote);
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return Steps.table("dish_opinions").size() == 1;
			}
		});
		assertEquals(0, Steps.table("dish_opinions").values().iterator().next().getInt("user"));

		// On the next visit the device knows the dish is liked, so the vote button sends nothing.
		Steps.menu(openPadThai(), R.id.menu_vote);
		Thread.sleep(500);
		Steps.dialog();
		assertEquals(1, Steps.table("dish_opinions").size());
	}

	@Test
	public void commentIsPostedAndTheListRefreshesWithIt() throws Exception {
		Steps.signIn();
		final DishDetailsActivity dish = openPadThai();
		((EditText) dish.findViewById(R.id.dish_comment)).setText("Extra peanuts on request.");
		Steps.click(dish.findViewById(R.id.submit));
		assertEquals("Thanks for your comment on Pad Thai!", Steps.message());

		// SyncService posts it, then its broadcast makes the page reload with the new comment.
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(dish, "Extra peanuts on request.") == 1;
			}
		});
		JSONObject posted = null;
		for (JSONObject c : Steps.table("comments").values()) {
			if ("Extra peanuts on request.".equals(c.optString("body"))) {
				posted = c;
			}
		}
		assertNotNull(posted);
		assertEquals(1, posted.getInt("user"));
		assertEquals("Pad Thai", Steps.table("dishes").get(posted.getInt("dish")).getString("title"));
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		Steps.signIn();
		int before = Steps.table("comments").size();
		DishDetailsActivity dish = openPadThai();
		Steps.click(dish.findViewById(R.id.submit));

		assertEquals("Please write a comment.", Steps.message());
		Thread.sleep(300);
		assertEquals(before, Steps.table("comments").size());
	}

	@Test
	public void dishPhotoIsUploadedForThatDish() throws Exception {
		Steps.signIn();
		Steps.installGallery();
		File photo = Steps.photo("pad-thai.jpg");
		final DishDetailsActivity dish = openPadThai();

		Steps.menu(dish, R.id.menu_add_photo);
		Steps.pickFromGallery(dish, photo);
		Intent upload = Steps.started(dish, AddPhotoActivity.class);
		AddPhotoActivity add = Steps.open(AddPhotoActivity.class, upload);
		// The type is locked to a dish photo of this dish.
		assertEquals("Pad Thai", ((TextView) add.findViewById(R.id.dish_title)).getText().toString());
		Steps.click(add.findViewById(R.id.upload));
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Thanks! Your photo has been added.".equals(Steps.message());
			}
		});

		JSONObject stored = null;
		for (JSONObject p : Steps.table("photos").values()) {
			if (p.optString("file").startsWith("up")) {
				stored = p;
			}
		}
		assertNotNull(stored);
		assertEquals("Pad Thai", Steps.table("dishes").get(stored.getInt("dish")).getString("title"));
		assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), Steps.upload(stored.getString("file"))));

		// OK closes the form and the dish page reloads with the new photo counted.
		Steps.ok();
		Steps.giveBack(dish, upload, add);
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".contentEquals(((TextView) dish.findViewById(R.id.hero_photo_count)).getText());
			}
		});
	}
}
