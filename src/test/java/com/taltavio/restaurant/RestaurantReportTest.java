package com.taltavio.restaurant;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.taltavio.R;
import com.taltavio.activities.EditRestaurantActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.fragments.RestaurantDetailsFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static com.taltavio.restaurant.Restaurants.dialog;
import static com.taltavio.restaurant.Restaurants.open;
import static com.taltavio.restaurant.Restaurants.press;
import static com.taltavio.restaurant.Restaurants.serverTable;
import static com.taltavio.restaurant.Restaurants.tab;
import static com.taltavio.restaurant.Restaurants.tap;
import static com.taltavio.restaurant.Restaurants.waitFor;
import static com.taltavio.restaurant.Restaurants.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a restaurant closed (job 34) and suggesting changes to it (job 35), from its Info tab. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantReportTest {

	@Before
	public void clean() {
		Restaurants.reset();
	}

	@After
	public void close() {
		Restaurants.closeAll();
	}

	@Test
	public void aClosureReportReachesTheServerThroughTheSyncService() throws Exception {
		Restaurants.signIn();
		View info = tab(open(1, "Golden Basil"), RestaurantDetailsFragment.class);

		tap(info, "Report closed");
		press(dialog("Is this restaurant closed for good?"), DialogInterface.BUTTON_POSITIVE);
		dialog("Thanks! We will check whether this restaurant has closed.");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return serverTable("closures").size() == 1;
			}
		});
		JSONObject closure = serverTable("closures").values().iterator().next();
		assertEquals(1, closure.getInt("r"));
		assertEquals(1, closure.getInt("user"));
	}

	@Test
	public void suggestedChangesReachTheServerAndAnEmptyNameIsRefused() throws Exception {
		RestaurantNfcActivity screen = open(1, "Golden Basil");
		tap(tab(screen, RestaurantDetailsFragment.class), "Suggest changes");
		ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(1, edit.intent.getIntExtra("restaurant", 0));

		// The form opens in edit mode, filled with the restaurant's details.
		final EditRestaurantActivity form = (EditRestaurantActivity) Restaurants.start(edit.intent);
		waitForText(form.findViewById(android.R.id.content), "Golden Basil");
		EditText name = (EditText) form.findViewById(R.id.name);
		assertEquals("2210 First Ave", ((EditText) form.findViewById(R.id.address)).getText().toString());

		name.setText("");
		tap(form.findViewById(android.R.id.content), "Submit changes");
		press(dialog("Please enter the restaurant name."), DialogInterface.BUTTON_POSITIVE);

		name.setText("Golden Basil Thai Kitchen");
		tap(form.findViewById(android.R.id.content), "Submit changes");
		press(dialog("Thanks! We will review your restaurant suggestion."), DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return serverTable("suggestions").size() == 1;
			}
		});
		JSONObject suggestion = serverTable("suggestions").values().iterator().next();
		assertEquals(1, suggestion.getInt("r"));
		// Only what changed is suggested.
		JSONObject fields = suggestion.getJSONObject("fields");
		assertEquals("Golden Basil Thai Kitchen", fields.getString("suggestion[title]"));
		assertFalse(fields.has("suggestion[address]") || fields.has("suggestion[cuisine_titles_remove]"));
	}
}
