/*
 * Drives the restaurant page's flows through its screens and then reads what the test server
 * stored, using newest and table, and compares each uploaded photo's bytes with its source file.
 * Forms that end with a thanks dialog are confirmed with ok() and their result handed back with
 * giveBack; the test then waits until the reloaded restaurant shows the new content. Refusals are
 * checked by counting a table before a submit and again after a short sleep.
 */
package com.taltavio.content;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.AddPhotoActivity;
import com.taltavio.activities.CheckInActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.SelectDishNameActivity;
import com.taltavio.activities.WriteReviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What a diner adds on a restaurant's page: a review behind the sign-in gate,
 * photos with a dish name picked, and a check-in.
 */
public class RestaurantContentTest extends Steps {

	/**
	 * Turns a record's dish number into a title by using it as the index into the dishes table, so
	 * the asserts compare names rather than numbers.
	 */
	private static String dishOf(JSONObject record) throws Exception {
		return table("dishes").get(record.getInt("dish")).getString("title");
	}

	@Test
	public void signedOutDinerSignsInThenWritesAReviewThatThePageShows() throws Exception {
		RestaurantNfcActivity restaurant = restaurant(1, "Golden Basil");
		menu(restaurant, R.id.menu_write_review);
		// Signed out, the menu item goes through sign-in first, and the review form opens only
		// after it.
		signInThrough(restaurant);
		WriteReviewActivity form = next(restaurant, WriteReviewActivity.class);
		type(form, R.id.title, "Worth the wait");
		type(form, R.id.body, "The green curry is properly hot.");
		click(form, R.id.submit);
		waitForDialog("Thanks! Your review has been added.");
		JSONObject posted = newest("comments");
		assertEquals("Worth the wait", posted.getString("title"));
		assertEquals("The green curry is properly hot.", posted.getString("body"));
		assertEquals(1, posted.getInt("user"));
		assertEquals(1, posted.getInt("r"));

		// OK closes the form; the restaurant reloads and now holds the review.
		ok();
		giveBack(restaurant, form.getIntent(), form);
		// Polls the page's loaded restaurant model until it holds a comment with the new title.
		waitFor(() -> restaurant.getRestaurant().comments.stream().anyMatch(c -> "Worth the wait".equals(c.title)));
	}

	@Test
	public void reviewFormRefusesAnEmptyTitle() throws Exception {
		signIn();
		// Counted before the submit, so the equal count later shows nothing was posted; the sleep
		// gives a wrongly queued post time to arrive.
		int comments = table("comments").size();
		// Started directly with restaurant id 1 in the extra named id, skipping the page, since
		// only the form's check is under test.
		WriteReviewActivity form = start(WriteReviewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WriteReviewActivity.class).putExtra("id", 1));
		type(form, R.id.body, "Lovely.");
		click(form, R.id.submit);
		assertEquals("The title needs at least 3 characters.\n", message());
		Thread.sleep(300);
		assertEquals(comments, table("comments").size());
		assertFalse(form.isFinishing());
	}

	/** The add-photo form, through the restaurant's menu item and the gallery's pick of the photo. */
	private static AddPhotoActivity addPhotoAt(RestaurantNfcActivity restaurant, File photo) {
		installGallery();
		menu(restaurant, R.id.menu_add_photo);
		pickFromGallery(restaurant, photo);
		return next(restaurant, AddPhotoActivity.class);
	}

	@Test
	public void restaurantPhotoFromTheGalleryIsUploadedWithItsCaption() throws Exception {
		signIn();
		File photo = photo("patio.jpg");
		RestaurantNfcActivity restaurant = restaurant(1, "Golden Basil");
		int shown = restaurant.getRestaurant().photos.size();
		AddPhotoActivity add = addPhotoAt(restaurant, photo);
		choose((Spinner) add.findViewById(R.id.photo_type), "The restaurant");
		type(add, R.id.description, "Patio in summer");
		click(add, R.id.upload);
		waitForDialog("Thanks! Your photo has been added.");

		JSONObject stored = newest("photos");
		assertEquals("Patio in summer", stored.getString("caption"));
		assertEquals(1, stored.getInt("r"));
		// A restaurant photo carries neither a dish nor a menu field.
		assertFalse(stored.has("dish") || stored.has("menu"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), upload(stored));

		// OK closes the form and the restaurant reloads with the new photo.
		ok();
		giveBack(restaurant, add.getIntent(), add);
		waitFor(() -> restaurant.getRestaurant().photos.size() == shown + 1);
	}

	/** A dish photo takes its name from the restaurant's dish names; its like and comment go out through SyncService. */
	@Test
	public void dishPhotoWithALikeAndACommentPostsAllThree() throws Exception {
		signIn();
		// Counted first so the wait below can ask for exactly one more comment, whatever the table
		// held before.
		int comments = table("comments").size();
		AddPhotoActivity add = addPhotoAt(restaurant(1, "Golden Basil"), photo("curry.jpg"));
		choose((Spinner) add.findViewById(R.id.photo_type), "A dish");
		click(add, R.id.dish_title);
		SelectDishNameActivity names = next(add, SelectDishNameActivity.class);
		ListView list = (ListView) names.findViewById(R.id.list);
		// A leading space is no search term of its own.
		type(names, R.id.dish_title, " curry");
		// Waits for the list to narrow to two rows for the term typed with a leading space.
		waitFor(() -> list.getCount() == 2);
		// Retyping without the space must give the same two rows; the arrival of Massaman Curry
		// marks the new search as shown.
		type(names, R.id.dish_title, "curry");
		waitForRow(list, "Massaman Curry");
		assertEquals(2, list.getCount());
		// Green Curry becomes the dish name that the photo, the like and the comment all carry.
		tapRow(list, "Green Curry");
		giveBack(add, names.getIntent(), names);
		((CheckBox) add.findViewById(R.id.dish_vote)).setChecked(true);
		type(add, R.id.comment, "Bright and hot.");
		click(add, R.id.upload);
		waitForDialog("Thanks! Your photo has been added.");

		// The photo is stored by the time the thanks dialog shows, but the like and the comment
		// are posted apart from it, so both counts are awaited before any newest read.
		waitFor(() -> table("dish_opinions").size() == 1 && table("comments").size() == comments + 1);
		assertEquals("Green Curry", dishOf(newest("photos")));
		assertEquals("Green Curry", dishOf(newest("dish_opinions")));
		assertEquals("Bright and hot.", newest("comments").getString("body"));
		assertEquals("Green Curry", dishOf(newest("comments")));
	}

	@Test
	public void menuPhotosAreNotOfferedWhereAnotherDinerAddedTheMenu() throws Exception {
		signIn();
		// Fremont Flapjack House's menu photos were added by another diner.
		RestaurantNfcActivity restaurant = restaurant(5, "Fremont Flapjack House");
		// Besides the missing spinner type, the Info tab's add-menu-photo button is hidden for
		// this restaurant.
		assertFalse(restaurant.findViewById(R.id.add_menu_photo).isShown());
		Spinner types = (Spinner) addPhotoAt(restaurant, photo("pancakes.jpg")).findViewById(R.id.photo_type);
		// Only two types remain, in this order, with no menu entry.
		assertEquals(2, types.getCount());
		assertEquals("A dish", types.getItemAtPosition(0));
		assertEquals("The restaurant", types.getItemAtPosition(1));
	}

	@Test
	public void menuPhotoFromTheInfoTabGoesToTheMenuUpload() throws Exception {
		signIn();
		installGallery();
		File photo = photo("menu.jpg");
		RestaurantNfcActivity restaurant = restaurant(1, "Golden Basil");
		// Goes through the Info tab's add-menu-photo button instead of the overflow menu item.
		click(restaurant, R.id.add_menu_photo);
		pickFromGallery(restaurant, photo);
		AddPhotoActivity add = next(restaurant, AddPhotoActivity.class);
		// The form comes preset to a menu photo.
		assertEquals("The menu", String.valueOf(((Spinner) add.findViewById(R.id.photo_type)).getSelectedItem()));
		click(add, R.id.upload);
		waitForDialog("Thanks! Your menu photo has been added.");

		JSONObject stored = newest("photos");
		// A menu photo is marked by a true menu field and is owned by the signed-in user 1.
		assertTrue(stored.getBoolean("menu"));
		assertEquals(1, stored.getInt("user"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), upload(stored));
	}

	@Test
	public void checkInPostsThePickedDateAndMeal() throws Exception {
		signIn();
		RestaurantNfcActivity restaurant = restaurant(1, "Golden Basil");
		menu(restaurant, R.id.menu_checkin);
		CheckInActivity checkIn = next(restaurant, CheckInActivity.class);
		click(checkIn, R.id.date);
		((DatePickerDialog) dialog()).updateDate(2015, 2, 14);
		ok();
		choose((Spinner) checkIn.findViewById(R.id.meal_time), "Dinner");
		click(checkIn, R.id.checkin);
		// The confirm dialog lists title, date and meal on separate lines; ok() returns its text,
		// and the separators are normalized so the compare works on any platform.
		assertEquals("Golden Basil\nMarch 14, 2015\nDinner", ok().replace(System.lineSeparator(), "\n"));

		// This second dialog appears only once the server accepts the entry; a refused post shows
		// an error instead.
		waitForDialog("You're checked in!");
		JSONObject entry = newest("timeline_entries");
		assertEquals("2015-03-14", entry.getString("ate_on"));
		assertEquals("dinner", entry.getString("service"));
		assertEquals(1, entry.getInt("r"));
		ok();
		assertTrue(checkIn.isFinishing());
	}

	/** The check-in screen of Golden Basil, as the restaurant's menu item builds it. */
	private static CheckInActivity checkInScreen() {
		return start(CheckInActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckInActivity.class)
				.putExtra("id", 1).putExtra("title", "Golden Basil"));
	}

	@Test
	public void checkInKeepsThePickedMealWhenTheScreenComesBack() throws Exception {
		signIn();
		CheckInActivity checkIn = checkInScreen();
		Spinner meal = (Spinner) checkIn.findViewById(R.id.meal_time);
		// Picks Lunch when the first entry is preselected and Breakfast otherwise, so the meal
		// asserted later differs from the screen's starting selection.
		String other = meal.getSelectedItemPosition() == 0 ? "Lunch" : "Breakfast";
		choose(meal, other);
		ActivityController<CheckInActivity> screen = controller(checkIn);
		// Takes the activity through a stop and restart, as when another screen covers it and is
		// left; idle lets the posted work settle before the spinner is read.
		screen.pause().stop().restart().start().resume();
		idle();
		assertEquals(other, String.valueOf(((Spinner) checkIn.findViewById(R.id.meal_time)).getSelectedItem()));
	}

	@Test
	public void aCheckInTheServerRefusesIsNotReportedAsDone() throws Exception {
		signIn();
		CheckInActivity checkIn = checkInScreen();
		// The server has forgotten the session (it expired there): the post is refused.
		((Map<?, ?>) store("sessions")).clear();
		// The summary dialog still appears and is confirmed; the error dialog then follows in
		// place of the checked-in one.
		click(checkIn, R.id.checkin);
		ok();
		waitForDialog("Something went wrong. Please try again.");
		ok();
		// The screen stays open so the diner can try again.
		assertFalse(checkIn.isFinishing());
	}
}
