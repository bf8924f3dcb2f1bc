/*
 * Checks that shaking the device in ShakeActivity puts a restaurant marker on the map, and that
 * tapping that marker's info window starts RestaurantNfcActivity for the same restaurant.
 */
package com.taltavio.screens;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.ShakeActivity;
import com.taltavio.model.translators.RestaurantTranslator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shake the device for a random restaurant. */
public class ShakeTest extends Steps {

	@Test
	public void shakeResultShowsItsMarkerAndTheInfoWindowOpensTheRestaurant() throws Exception {
		loadAt(47.606, -122.329);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added to the shadow sensor manager before ShakeActivity starts, so
		// it is already present when the activity looks for it.
		shadowOf(sensors).addSensor(accelerometer);
		ShakeActivity shake = start(ShakeActivity.class, null);
		GoogleMap map = ((SupportMapFragment) shake.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// The device is shaken: 3 g on one axis.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {3 * SensorManager.GRAVITY_EARTH, 0, 0}).build());
		waitFor(() -> !map.getMarkers().isEmpty());
		Marker marker = map.getMarkers().get(0);
		map.performInfoWindowClick(marker);
		String restaurant = started(shake, RestaurantNfcActivity.class).getStringExtra("restaurant");
		// The tapped marker's title must equal the title of the restaurant that
		// RestaurantTranslator reads from the started intent's "restaurant" extra.
		assertEquals(marker.getTitle(), RestaurantTranslator.getRestaurant(restaurant).title);
	}
}
