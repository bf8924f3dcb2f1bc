package com.taltavio.screens;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.activities.CheckInActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantInsideActivity;
import com.taltavio.activities.RestaurantMenuActivity;
import com.taltavio.helpers.LocationFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** "You are at a restaurant": the prompt (job 11) and the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantInsideTest {

	@Test
	public void beingAtARestaurantPromptsToOpenItsInsideScreen() throws Exception {
		// The app keeps one location finder; drop a client an earlier test connected.
		LocationFinder.getInstance().stopPeriodicInsideLocationUpdates();
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Ui.loadAt(47.6149, -122.3452);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The device reports a fix at Golden Basil's door.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(47.6149);
		here.setLongitude(-122.3452);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);

		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Ui.find(activity.getWindow().getDecorView(), "Are you at Golden Basil?") != null;
			}
		});
		activity.findViewById(R.id.button_go_inside).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		while (started != null && !RestaurantInsideActivity.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(1, started.getIntExtra("id", 0));
	}

	@Test
	public void insideScreenShowsTheRestaurantAndOpensItsActions() throws Exception {
		Ui.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantInsideActivity.class).putExtra("id", 1);
		final RestaurantInsideActivity activity = Robolectric.buildActivity(RestaurantInsideActivity.class, intent).setup().get();
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Golden Basil".equals(((TextView) activity.findViewById(R.id.title)).getText().toString());
			}
		});

		Ui.tapText(activity.getWindow().getDecorView(), "Check in");
		Intent checkIn = shadowOf(activity).getNextStartedActivity();
		assertEquals(CheckInActivity.class.getName(), checkIn.getComponent().getClassName());
		assertEquals(1, checkIn.getIntExtra("id", 0));
		assertEquals("Golden Basil", checkIn.getStringExtra("title"));

		Ui.tapText(activity.getWindow().getDecorView(), "Menu");
		Intent menu = shadowOf(activity).getNextStartedActivity();
		assertEquals(RestaurantMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(1, menu.getIntExtra("id", 0));
	}
}
