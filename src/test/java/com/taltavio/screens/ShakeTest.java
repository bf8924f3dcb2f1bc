package com.taltavio.screens;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.taltavio.R;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.ShakeActivity;
import com.taltavio.model.translators.RestaurantTranslator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shake for a random restaurant (job 25). */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	@Test
	public void shakeResultShowsItsMarkerAndTheInfoWindowOpensTheRestaurant() throws Exception {
		Ui.loadAt(47.606, -122.329);
		ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		final GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		activity.findViewById(R.id.shake).performClick();
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !map.getMarkers().isEmpty();
			}
		});
		Marker marker = map.getMarkers().get(0);
		map.performInfoWindowClick(marker);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RestaurantNfcActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(marker.getTitle(), RestaurantTranslator.getRestaurant(started.getStringExtra("restaurant")).title);
	}
}
