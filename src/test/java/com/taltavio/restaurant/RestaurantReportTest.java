/*
 * Drives the Info tab's "Report closed" and "Suggest changes" actions and checks what reaches the
 * server's closures and suggestions tables. Both tests wait for the rows to appear because the
 * posts arrive later, not at once. The suggestion test takes the intent the Info tab starts for
 * result and starts the edit form from it. It sets Sunday closed in the hours screen and hands
 * that result back to the form. It then submits twice: once with an empty name, which is refused,
 * and once with a new name.
 */
package com.taltavio.restaurant;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.EditRestaurantActivity;
import com.taltavio.activities.EditRestaurantHoursActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.fragments.RestaurantDetailsFragment;
import com.taltavio.model.City;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a restaurant closed and suggesting changes to it, from its Info tab. */
public class RestaurantReportTest extends Steps {

	@Test
	public void aClosureReportReachesTheServerThroughTheSyncService() throws Exception {
		signIn();
		tap(tab(restaurant(1, "Golden Basil"), RestaurantDetailsFragment.class), "Report closed");
		assertEquals("Is this restaurant closed for good?", ok());
		assertEquals("Thanks! We will check whether this restaurant has closed.", message());
		waitFor(() -> table("closures").size() == 1);
		JSONObject closure = newest("closures");
		// r is the restaurant id, and user is 1, the account that signIn uses.
		assertEquals(1, closure.getInt("r"));
		assertEquals(1, closure.getInt("user"));
	}

	/** The form opens filled with the restaurant's details, refuses an empty name, and suggests only what changed. */
	@Test
	public void suggestedChangesReachTheServerAndAnEmptyNameIsRefused() throws Exception {
		RestaurantNfcActivity screen = restaurant(1, "Golden Basil");
		tap(tab(screen, RestaurantDetailsFragment.class), "Suggest changes");
		IntentForResult edit = startedForResult(screen, EditRestaurantActivity.class);
		assertEquals(1, edit.intent.getIntExtra("restaurant", 0));
		// Starting the form from the captured intent gives it the same restaurant id the Info tab
		// sent.
		EditRestaurantActivity form = start(EditRestaurantActivity.class, edit.intent);
		// The form fills its fields after it starts, so the test waits for the name before reading
		// the address and city.
		waitFor(() -> find(form.findViewById(R.id.name), "Golden Basil") != null);
		assertEquals("2210 First Ave", ((EditText) form.findViewById(R.id.address)).getText().toString());
		assertEquals("Seattle, WA", ((City) ((Spinner) form.findViewById(R.id.city)).getSelectedItem()).title);
		// Sunday marked closed: the week's open blocks are posted, and Sunday's old block goes.
		click(form, R.id.hours);
		EditRestaurantHoursActivity hours = next(form, EditRestaurantHoursActivity.class);
		click(hours, R.id.closed);
		click(hours, R.id.sunday);
		click(hours, R.id.submit);
		// Handing the hours screen's result back to the form is how the edited week reaches it.
		giveBack(form, hours.getIntent(), hours);

		type(form, R.id.name, "");
		tap(form.findViewById(android.R.id.content), "Submit changes");
		// The empty name is refused in a dialog, and the later wait for exactly one suggestion
		// shows that this submit sent nothing.
		assertEquals("Please enter the restaurant name.", ok());
		type(form, R.id.name, "Golden Basil Thai Kitchen");
		tap(form.findViewById(android.R.id.content), "Submit changes");
		assertEquals("Thanks! We will review your restaurant suggestion.", ok());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		waitFor(() -> table("suggestions").size() == 1);
		JSONObject suggestion = newest("suggestions");
		assertEquals(1, suggestion.getInt("r"));
		JSONObject fields = suggestion.getJSONObject("fields");
		assertEquals("Golden Basil Thai Kitchen", fields.getString("suggestion[title]"));
		// Address and cuisines were left unchanged, so their keys must be missing: only the fields
		// that differ from the loaded record are posted.
		assertFalse(fields.has("suggestion[address]") || fields.has("suggestion[cuisine_titles_remove]"));
		assertTrue(form.isFinishing());
		// The server's stored hours for restaurant 1 must keep a Saturday block and lose the
		// Sunday one.
		String week = table("restaurants").get(1).getJSONArray("hours").toString();
		assertTrue(week, week.contains("sat") && !week.contains("sun"));
	}
}
