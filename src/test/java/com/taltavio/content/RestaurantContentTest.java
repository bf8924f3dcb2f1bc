package com.taltavio.content;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.taltavio.R;
import com.taltavio.activities.AddPhotoActivity;
import com.taltavio.activities.CheckInActivity;
import com.taltavio.activities.LoginActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.SelectDishNameActivity;
import com.taltavio.activities.WriteReviewActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.model.Comment;
import com.taltavio.model.validators.RestaurantValidator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a diner adds on a restaurant's page: a review (job 42), photos (43, 44) and a check-in (47). */
@RunWith(RobolectricTestRunner.class)
public class RestaurantContentTest {

	@Before
	public void fresh() {
		TaltavioSession.clearUserSession();
		RestaurantExtCache.clear();
	}

	/** Opens the restaurant by id, as a list row does, and waits for its data. */
	private static RestaurantNfcActivity openRestaurant(final int id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantNfcActivity.class).putExtra("id", id);
		RestaurantNfcActivity restaurant = Steps.open(RestaurantNfcActivity.class, intent);
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RestaurantValidator.isValid(RestaurantExtCache.get(id));
			}
		});
		return restaurant;
	}

	/** The one record of the server's table that the app added (ids past the seed's). */
	private static JSONObject added(String table, int seeded) throws Exception {
		Map<Integer, JSONObject> rows = Steps.table(table);
		assertEquals(seeded + 1, rows.size());
		return rows.get(Collections.max(rows.keySet()));
	}

	@Test
	public void signedOutDinerSignsInThenWritesAReviewThatThePageShows() throws Exception {
		final int comments = Steps.table("comments").size();
		final RestaurantNfcActivity restaurant = openRestaurant(1);
		Steps.menu(restaurant, R.id.menu_write_review);

		// Not signed in: the app asks to sign in first, then goes on to the review form.
		assertEquals("Please sign in first.", Steps.message());
		Steps.ok();
		Intent login = Steps.started(restaurant, LoginActivity.class);
		final LoginActivity signIn = Steps.open(LoginActivity.class, login);
		((EditText) signIn.findViewById(R.id.email)).setText("demo@example.com");
		((EditText) signIn.findViewById(R.id.password)).setText("taltavio1");
		Steps.click(signIn.findViewById(R.id.submit));
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return signIn.isFinishing();
			}
		});
		Steps.giveBack(restaurant, login, signIn);

		Intent write = Steps.started(restaurant, WriteReviewActivity.class);
		WriteReviewActivity form = Steps.open(WriteReviewActivity.class, write);
		((EditText) form.findViewById(R.id.title)).setText("Worth the wait");
		((EditText) form.findViewById(R.id.body)).setText("The green curry is properly hot.");
		Steps.click(form.findViewById(R.id.submit));
		Steps.waitForMessage("Thanks! Your review has been added.");
		JSONObject posted = added("comments", comments);
		assertEquals("Worth the wait", posted.getString("title"));
		assertEquals("The green curry is properly hot.", posted.getString("body"));
		assertEquals(1, posted.getInt("user"));
		assertEquals(1, posted.getInt("r"));

		// OK closes the form; the restaurant reloads and now holds the review.
		Steps.ok();
		Steps.giveBack(restaurant, write, form);
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Comment c : restaurant.getRestaurant().comments) {
					if ("Worth the wait".equals(c.title)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void reviewFormRefusesAShortOrEmptyTitle() throws Exception {
		Steps.signIn();
		int comments = Steps.table("comments").size();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteReviewActivity.class).putExtra("id", 1);
		WriteReviewActivity form = Steps.open(WriteReviewActivity.class, intent);
		((EditText) form.findViewById(R.id.body)).setText("Lovely.");

		((EditText) form.findViewById(R.id.title)).setText("ok");
		Steps.click(form.findViewById(R.id.submit));
		assertEquals("The title needs at least 3 characters.\n", Steps.message());
		Steps.ok();

		((EditText) form.findViewById(R.id.title)).setText("");
		Steps.click(form.findViewById(R.id.submit));
		assertEquals("The title needs at least 3 characters.\n", Steps.message());

		Thread.sleep(300);
		assertEquals(comments, Steps.table("comments").size());
		assertFalse(form.isFinishing());
	}

	/** Opens the add-photo form through the restaurant's menu item and the gallery's pick of the photo. */
	private static AddPhotoActivity addPhotoAt(RestaurantNfcActivity restaurant, File photo, Intent[] started) {
		Steps.installGallery();
		Steps.menu(restaurant, R.id.menu_add_photo);
		Steps.pickFromGallery(restaurant, photo);
		started[0] = Steps.started(restaurant, AddPhotoActivity.class);
		return Steps.open(AddPhotoActivity.class, started[0]);
	}

	@Test
	public void restaurantPhotoFromTheGalleryIsUploadedWithItsCaption() throws Exception {
		Steps.signIn();
		File photo = Steps.photo("patio.jpg");
		final int photos = Steps.table("photos").size();
		final RestaurantNfcActivity restaurant = openRestaurant(1);
		final int shown = restaurant.getRestaurant().photos.size();

		Intent[] upload = new Intent[1];
		AddPhotoActivity add = addPhotoAt(restaurant, photo, upload);
		Steps.choose((Spinner) add.findViewById(R.id.photo_type), "The restaurant");
		((EditText) add.findViewById(R.id.description)).setText("Patio in summer");
		Steps.click(add.findViewById(R.id.upload));
		Steps.waitForMessage("Thanks! Your photo has been added.");

		JSONObject stored = added("photos", photos);
		assertEquals("Patio in summer", stored.getString("caption"));
		assertEquals(1, stored.getInt("r"));
		assertFalse(stored.has("dish"));
		assertFalse(stored.has("menu"));
		assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), Steps.upload(stored.getString("file"))));

		// OK closes the form and the restaurant reloads with the new photo.
		Steps.ok();
		Steps.giveBack(restaurant, upload[0], add);
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return restaurant.getRestaurant().photos.size() == shown + 1;
			}
		});
	}

	@Test
	public void dishPhotoWithALikeAndACommentPostsAllThree() throws Exception {
		Steps.signIn();
		final int comments = Steps.table("comments").size();
		AddPhotoActivity add = addPhotoAt(openRestaurant(1), Steps.photo("curry.jpg"), new Intent[1]);
		Steps.choose((Spinner) add.findViewById(R.id.photo_type), "A dish");
		// The dish is picked from the restaurant's dish names.
		Steps.click(add.findViewById(R.id.dish_title));
		Intent select = Steps.started(add, SelectDishNameActivity.class);
		SelectDishNameActivity names = Steps.open(SelectDishNameActivity.class, select);
		((EditText) names.findViewById(R.id.dish_title)).setText("green");
		ListView list = (ListView) names.findViewById(R.id.list);
		list.performItemClick(null, 0, 0);
		Steps.giveBack(add, select, names);
		((CheckBox) add.findViewById(R.id.dish_vote)).setChecked(true);
		((EditText) add.findViewById(R.id.comment)).setText("Bright and hot.");
		Steps.click(add.findViewById(R.id.upload));
		Steps.waitForMessage("Thanks! Your photo has been added.");

		// The photo shows the dish; SyncService posts the like and the comment.
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return Steps.table("dish_opinions").size() == 1 && Steps.table("comments").size() == comments + 1;
			}
		});
		Map<Integer, JSONObject> dishes = Steps.table("dishes");
		Map<Integer, JSONObject> photos = Steps.table("photos");
		assertEquals("Green Curry", dishes.get(photos.get(Collections.max(photos.keySet())).getInt("dish")).getString("title"));
		assertEquals("Green Curry", dishes.get(Steps.table("dish_opinions").values().iterator().next().getInt("dish")).getString("title"));
		JSONObject comment = added("comments", comments);
		assertEquals("Bright and hot.", comment.getString("body"));
		assertEquals("Green Curry", dishes.get(comment.getInt("dish")).getString("title"));
	}

	@Test
	public void menuPhotosAreNotOfferedWhereAnotherDinerAddedTheMenu() throws Exception {
		Steps.signIn();
		// Fremont Flapjack House's menu photos were added by another diner.
		RestaurantNfcActivity restaurant = openRestaurant(5);
		assertFalse(restaurant.findViewById(R.id.add_menu_photo).isShown());
		Spinner types = (Spinner) addPhotoAt(restaurant, Steps.photo("pancakes.jpg"), new Intent[1]).findViewById(R.id.photo_type);
		assertEquals(2, types.getCount());
		assertEquals("A dish", types.getItemAtPosition(0));
		assertEquals("The restaurant", types.getItemAtPosition(1));
	}

	@Test
	public void menuPhotoFromTheInfoTabGoesToTheMenuUpload() throws Exception {
		Steps.signIn();
		Steps.installGallery();
		File photo = Steps.photo("menu.jpg");
		int photos = Steps.table("photos").size();
		RestaurantNfcActivity restaurant = openRestaurant(1);

		Steps.click(restaurant.findViewById(R.id.add_menu_photo));
		Steps.pickFromGallery(restaurant, photo);
		Intent upload = Steps.started(restaurant, AddPhotoActivity.class);
		AddPhotoActivity add = Steps.open(AddPhotoActivity.class, upload);
		// The form comes preset to a menu photo.
		assertEquals("The menu", String.valueOf(((Spinner) add.findViewById(R.id.photo_type)).getSelectedItem()));
		Steps.click(add.findViewById(R.id.upload));
		Steps.waitForMessage("Thanks! Your menu photo has been added.");

		JSONObject stored = added("photos", photos);
		assertTrue(stored.getBoolean("menu"));
		assertEquals(1, stored.getInt("user"));
		assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), Steps.upload(stored.getString("file"))));
	}

	@Test
	public void checkInPostsThePickedDateAndMeal() throws Exception {
		Steps.signIn();
		int entries = Steps.table("timeline_entries").size();
		RestaurantNfcActivity restaurant = openRestaurant(1);
		Steps.menu(restaurant, R.id.menu_checkin);
		CheckInActivity checkIn = Steps.open(CheckInActivity.class, Steps.started(restaurant, CheckInActivity.class));

		Steps.click(checkIn.findViewById(R.id.date));
		DatePickerDialog picker = (DatePickerDialog) Steps.dialog();
		picker.updateDate(2015, 2, 14);
		Steps.ok();
		Steps.choose((Spinner) checkIn.findViewById(R.id.meal_time), "Dinner");
		Steps.click(checkIn.findViewById(R.id.checkin));
		assertEquals("Golden Basil\nMarch 14, 2015\nDinner", Steps.message().replace(System.lineSeparator(), "\n"));
		Steps.ok();

		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Steps.dialog() != null && Steps.dialog().isShowing()
						&& "You're checked in!".equals(String.valueOf(shadowOf(Steps.dialog()).getTitle()));
			}
		});
		JSONObject entry = added("timeline_entries", entries);
		assertEquals("2015-03-14", entry.getString("ate_on"));
		assertEquals("dinner", entry.getString("service"));
		assertEquals(1, entry.getInt("r"));
		Steps.ok();
		assertTrue(checkIn.isFinishing());
	}

	/** The check-in screen of Golden Basil, as the restaurant's menu item builds it. */
	private static ActivityController<CheckInActivity> checkInScreen() {
		return Robolectric.buildActivity(CheckInActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckInActivity.class)
				.putExtra("id", 1).putExtra("title", "Golden Basil")).setup();
	}

	@Test
	public void checkInKeepsThePickedMealWhenTheScreenComesBack() throws Exception {
		Steps.signIn();
		ActivityController<CheckInActivity> screen = checkInScreen();
		Spinner meal = (Spinner) screen.get().findViewById(R.id.meal_time);
		String other = meal.getSelectedItemPosition() == 0 ? "Lunch" : "Breakfast";
		Steps.choose(meal, other);

		screen.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(other, String.valueOf(((Spinner) screen.get().findViewById(R.id.meal_time)).getSelectedItem()));
	}

	@Test
	public void aCheckInTheServerRefusesIsNotReportedAsDone() throws Exception {
		Steps.signIn();
		CheckInActivity checkIn = checkInScreen().get();
		// The server has forgotten the session (it expired there): the post is refused.
		Steps.sessions().clear();
		Steps.click(checkIn.findViewById(R.id.checkin));
		Steps.ok();

		Steps.waitForMessage("Something went wrong. Please try again.");
		Steps.ok();
		assertFalse(checkIn.isFinishing());
	}
}
