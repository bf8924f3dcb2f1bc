package com.taltavio.content;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.taltavio.R;
import com.taltavio.activities.EditRestaurantActivity;
import com.taltavio.activities.EditRestaurantHoursActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.data.provider.CityDetailsProvider;
import com.taltavio.model.NavDrawerItem;
import com.taltavio.model.RestaurantSuggestion;
import com.taltavio.model.validators.CityDetailsValidator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Suggesting a new restaurant from the drawer (job 50) with its opening hours (job 51). */
@RunWith(RobolectricTestRunner.class)
public class AddRestaurantTest {

	MainActivity main;

	/** The app has started in Seattle; its start has also stored the city's details. */
	@Before
	public void startInSeattle() throws Exception {
		TaltavioSession.clearUserSession();
		Steps.loadAt(47.606, -122.329);
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CityDetailsValidator.isValid(CityDetailsProvider.getLatest(1));
			}
		});
		main = Steps.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	private Intent tapAddRestaurant() {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getCount(); i++) {
			if (((NavDrawerItem) drawer.getAdapter().getItem(i)).getType() == NavDrawerItem.ItemType.ADD_RESTAURANT) {
				drawer.performItemClick(null, i, i);
			}
		}
		return Steps.started(main, EditRestaurantActivity.class);
	}

	private static EditRestaurantActivity openForm(Intent intent) throws Exception {
		final EditRestaurantActivity form = Steps.open(EditRestaurantActivity.class, intent);
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((Spinner) form.findViewById(R.id.cuisine1)).getCount() > 1;
			}
		});
		return form;
	}

	private static void fill(Activity form, int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
	}

	/** Opens the hours screen from the form's hours spinner. */
	private static EditRestaurantHoursActivity openHours(EditRestaurantActivity form, Intent[] started) {
		Steps.click(form.findViewById(R.id.hours));
		started[0] = Steps.started(form, EditRestaurantHoursActivity.class);
		return Steps.open(EditRestaurantHoursActivity.class, started[0]);
	}

	/** Monday 9:00 to 21:00 (the pickers' defaults, confirmed), Saturday open 24 hours. */
	private static void mondayNineToNineSaturdayAllDay(EditRestaurantHoursActivity hours) {
		Steps.click(hours.findViewById(R.id.hours_from));
		Steps.ok();
		Steps.click(hours.findViewById(R.id.hours_to));
		Steps.ok();
		Steps.click(hours.findViewById(R.id.monday));
		Steps.click(hours.findViewById(R.id.open_24_hours));
		Steps.click(hours.findViewById(R.id.saturday));
		Steps.click(hours.findViewById(R.id.submit));
	}

	@Test
	public void newPlaceFromTheDrawerIsPostedWithItsDetailsAndHours() throws Exception {
		final int restaurants = Steps.table("restaurants").size();
		Intent add = tapAddRestaurant();
		EditRestaurantActivity form = openForm(add);
		fill(form, R.id.name, "Lotus Pond");
		fill(form, R.id.address, "410 Pine St");
		fill(form, R.id.phone, "1 (206) 555-0199");
		Steps.choose((Spinner) form.findViewById(R.id.price), "$$ ($15 to $30)");
		Steps.choose((Spinner) form.findViewById(R.id.cuisine1), "Thai");
		Intent[] started = new Intent[1];
		EditRestaurantHoursActivity hours = openHours(form, started);
		mondayNineToNineSaturdayAllDay(hours);
		Steps.giveBack(form, started[0], hours);

		Steps.click(form.findViewById(R.id.submit));
		assertEquals("Thanks! We will review your restaurant suggestion.", Steps.message());
		// SyncService posts the queued suggestion to the current city.
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return Steps.table("restaurants").size() == restaurants + 1;
			}
		});
		Map<Integer, JSONObject> all = Steps.table("restaurants");
		JSONObject place = all.get(Collections.max(all.keySet()));
		assertEquals("Lotus Pond", place.getString("title"));
		assertEquals("410 Pine St", place.getString("street"));
		assertEquals("2065550199", place.getString("phone"));
		assertEquals(1, place.getInt("city"));
		assertEquals(2, place.getInt("price"));
		assertEquals("[1]", place.getJSONArray("cuisines").toString());
		assertEquals("[{\"day\":\"mon\",\"start\":540,\"end\":1260},{\"day\":\"sat\",\"start\":0,\"end\":1440}]",
				place.getJSONArray("hours").toString());

		Steps.ok();
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
	}

	@Test
	public void hoursScreenReturnsTheDaysAndRefusesADayWithoutTimes() throws Exception {
		EditRestaurantActivity form = openForm(tapAddRestaurant());
		Intent[] started = new Intent[1];
		EditRestaurantHoursActivity hours = openHours(form, started);

		Steps.click(hours.findViewById(R.id.tuesday));
		assertEquals("Please select an opening time.", Steps.message());
		Steps.ok();

		mondayNineToNineSaturdayAllDay(hours);
		assertTrue(hours.isFinishing());
		JSONArray days = new JSONArray(shadowOf(hours).getResultIntent()
				.getStringExtra(RestaurantSuggestion.Keys.PARAM_HOURS_ATTRS));
		assertEquals(2, days.length());
		assertFalse(days.toString().contains("tue"));

		// Opened again from the form, the screen starts from the hours picked before.
		Steps.giveBack(form, started[0], hours);
		EditRestaurantHoursActivity again = openHours(form, started);
		assertTrue(Steps.find(again.findViewById(R.id.days_container), "MONDAY") != null);
		assertTrue(Steps.find(again.findViewById(R.id.days_container), "SATURDAY") != null);
	}

	@Test
	public void formRefusesAnEmptyName() throws Exception {
		int suggestions = Steps.table("suggestions").size();
		EditRestaurantActivity form = openForm(tapAddRestaurant());
		fill(form, R.id.address, "410 Pine St");
		fill(form, R.id.phone, "2065550199");
		Steps.click(form.findViewById(R.id.submit));

		assertEquals("Please enter the restaurant name.", Steps.message());
		assertFalse(form.isFinishing());
		Thread.sleep(300);
		assertEquals(suggestions, Steps.table("suggestions").size());
	}

	@Test
	public void phoneRuleFollowsTheCityEvenWhenItsDetailsArriveLate() throws Exception {
		// The details were not stored at start (the sync had not finished): the form fetches them.
		Taltavio.getDb().delete("city_details", null, null);
		EditRestaurantActivity form = openForm(tapAddRestaurant());
		fill(form, R.id.name, "Lotus Pond");
		fill(form, R.id.address, "410 Pine St");
		// Nine digits: too short for a number in Seattle.
		fill(form, R.id.phone, "206555019");
		Steps.click(form.findViewById(R.id.submit));

		assertEquals("Please enter a valid phone number.", Steps.message());
	}
}
