/*
 * Simulates a network location fix at a restaurant and follows the prompt into the inside screen.
 * The network provider is enabled and data is loaded around the same coordinates before
 * MainActivity starts, so the fix has a nearby restaurant to match. When the prompt names the
 * restaurant, its go-inside button opens the inside screen with id 1. That screen's "Check in" and
 * "Menu" actions must start their screens carrying that id, and "Check in" also carries the title.
 */
package com.taltavio.screens;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.CheckInActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantInsideActivity;
import com.taltavio.activities.RestaurantMenuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** "You are at a restaurant": the prompt, and the screen it opens with the restaurant's actions. */
public class RestaurantInsideTest extends Steps {

	@Test
	public void beingAtARestaurantPromptsToOpenItsInsideScreen() throws Exception {
		signIn();
		LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(device).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		loadAt(47.6149, -122.3452);
		MainActivity main = start(MainActivity.class, null);
		idle();

		// The device reports a fix at Golden Basil's door.
		Location here = fix(47.6149, -122.3452);
		// The fix carries the network provider's name so it reaches listeners registered for that
		// provider.
		here.setProvider(LocationManager.NETWORK_PROVIDER);
		shadowOf(device).simulateLocation(here);
		waitFor(() -> find(main.getWindow().getDecorView(), "Are you at Golden Basil?") != null);
		drain(main);
		click(main, R.id.button_go_inside);
		RestaurantInsideActivity inside = next(main, RestaurantInsideActivity.class);
		assertEquals(1, inside.getIntent().getIntExtra("id", 0));

		// The title arrives after the inside screen loads, so the test waits for it before tapping
		// the actions.
		waitFor(() -> "Golden Basil".contentEquals(((TextView) inside.findViewById(R.id.title)).getText()));
		tap(inside.getWindow().getDecorView(), "Check in");
		Intent checkIn = started(inside, CheckInActivity.class);
		assertEquals(1, checkIn.getIntExtra("id", 0));
		assertEquals("Golden Basil", checkIn.getStringExtra("title"));
		tap(inside.getWindow().getDecorView(), "Menu");
		assertEquals(1, started(inside, RestaurantMenuActivity.class).getIntExtra("id", 0));
	}
}
