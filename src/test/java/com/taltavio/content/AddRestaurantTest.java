package com.taltavio.content;

import android.app.Activity;
import android.widget.Spinner;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.EditRestaurantActivity;
import com.taltavio.activities.EditRestaurantHoursActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.app.Taltavio;
import com.taltavio.data.provider.CityDetailsProvider;
import com.taltavio.form.Form;
import com.taltavio.model.NavDrawerItem;
import com.taltavio.model.RestaurantSuggestion;
import com.taltavio.model.validators.CityDetailsValidator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Suggesting a new restaurant from the drawer with its opening hours. */
public class AddRestaurantTest extends Steps {

	MainActivity main;

	/** The app has started in Seattle; its start has also stored the city's details. */
	@Before
	public void startInSeattle() throws Exception {
		main = main();
		waitFor(() -> CityDetailsValidator.isValid(CityDetailsProvider.getLatest(1)));
	}

	private EditRestaurantActivity openForm() throws Exception {
		drawer(main, NavDrawerItem.ItemType.ADD_RESTAURANT);
		EditRestaurantActivity form = next(main, EditRestaurantActivity.class);
		waitFor(() -> ((Spinner) form.findViewById(R.id.cuisine1)).getCount() > 1);
		return form;
	}

	/** Opens the hours screen from the form's hours spinner. */
	private static EditRestaurantHoursActivity openHours(EditRestaurantActivity form) {
		click(form, R.id.hours);
		return next(form, EditRestaurantHoursActivity.class);
	}

	/** Monday 9:00 to 21:00 (the pickers' defaults, confirmed), Saturday open 24 hours, then back to the form. */
	private static void mondayNineToNineSaturdayAllDay(EditRestaurantHoursActivity hours, Activity form) {
		click(hours, R.id.hours_from);
		ok();
		click(hours, R.id.hours_to);
		ok();
		click(hours, R.id.monday);
		click(hours, R.id.open_24_hours);
		click(hours, R.id.saturday);
		click(hours, R.id.submit);
		giveBack(form, hours.getIntent(), hours);
	}

	@Test
	public void newPlaceFromTheDrawerIsPostedWithItsDetailsAndHours() throws Exception {
		EditRestaurantActivity form = openForm();
		type(form, R.id.name, "Lotus Pond");
		type(form, R.id.address, "410 Pine St");
		type(form, R.id.phone, "1 (206) 555-0199");
		choose((Spinner) form.findViewById(R.id.price), "$$ ($15 to $30)");
		choose((Spinner) form.findViewById(R.id.cuisine1), "Thai");
		mondayNineToNineSaturdayAllDay(openHours(form), form);

		click(form, R.id.submit);
		assertEquals("Thanks! We will review your restaurant suggestion.", message());
		// SyncService posts the queued suggestion to the current city.
		waitFor(() -> "Lotus Pond".equals(newest("restaurants").getString("title")));
		JSONObject place = newest("restaurants");
		assertEquals("410 Pine St", place.getString("street"));
		assertEquals("2065550199", place.getString("phone"));
		assertEquals(1, place.getInt("city"));
		assertEquals(2, place.getInt("price"));
		assertEquals("[1]", place.getJSONArray("cuisines").toString());
		assertEquals("[{\"day\":\"mon\",\"start\":540,\"end\":1260},{\"day\":\"sat\",\"start\":0,\"end\":1440}]",
				place.getJSONArray("hours").toString());
		ok();
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
	}

	/** A day picked before its times is refused; the hours come back to the form and are shown again when reopened. */
	@Test
	public void hoursScreenReturnsTheDaysAndRefusesADayWithoutTimes() throws Exception {
		EditRestaurantActivity form = openForm();
		EditRestaurantHoursActivity hours = openHours(form);
		click(hours, R.id.tuesday);
		assertEquals("Please select an opening time.", ok());

		mondayNineToNineSaturdayAllDay(hours, form);
		JSONArray days = new JSONArray(shadowOf(hours).getResultIntent().getStringExtra(RestaurantSuggestion.Keys.PARAM_HOURS_ATTRS));
		assertEquals(2, days.length());
		assertFalse(days.toString().contains("tue"));
		EditRestaurantHoursActivity again = openHours(form);
		assertNotNull(find(again.findViewById(R.id.days_container), "MONDAY"));
		assertNotNull(find(again.findViewById(R.id.days_container), "SATURDAY"));
	}

	/** The phone rule follows the city even when its details arrive after the form opened. */
	/** A field added with the case-insensitive flag takes capitals that its lower-case pattern names. */
	@Test
	public void aCaseInsensitiveFieldTakesCapitals() throws Exception {
		EditRestaurantActivity screen = openForm();
		type(screen, R.id.name, "Golden Basil");
		Form form = new Form(screen);
		form.addField(R.id.name, Form.FieldType.TEXT, Form.ValidationRule.REGEX, Form.FLAG_CASE_INSENSITIVE, "^[a-z ]+$",
				R.string.validation_error_add_restaurant_name);
		assertTrue(form.submit(() -> {}));
	}

	@Test
	public void phoneRuleFollowsTheCityEvenWhenItsDetailsArriveLate() throws Exception {
		Taltavio.getDb().delete("city_details", null, null);
		EditRestaurantActivity form = openForm();
		type(form, R.id.name, "Lotus Pond");
		type(form, R.id.address, "410 Pine St");
		// Nine digits: too short for a number in Seattle.
		type(form, R.id.phone, "206555019");
		click(form, R.id.submit);
		assertEquals("Please enter a valid phone number.", message());
	}
}
