package com.taltavio.screens;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.ShakeActivity;
import com.taltavio.model.translators.RestaurantTranslator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Shake for a random restaurant (job 25). */
public class ShakeTest extends Steps {

	@Test
	public void shakeResultShowsItsMarkerAndTheInfoWindowOpensTheRestaurant() throws Exception {
		loadAt(47.606, -122.329);
		ShakeActivity shake = start(ShakeActivity.class, null);
		GoogleMap map = ((SupportMapFragment) shake.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		click(shake, R.id.shake);
		waitFor(() -> !map.getMarkers().isEmpty());
		Marker marker = map.getMarkers().get(0);
		map.performInfoWindowClick(marker);
		String restaurant = started(shake, RestaurantNfcActivity.class).getStringExtra("restaurant");
		assertEquals(marker.getTitle(), RestaurantTranslator.getRestaurant(restaurant).title);
	}
}
