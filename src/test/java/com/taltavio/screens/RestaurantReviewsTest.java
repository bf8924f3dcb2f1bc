package com.taltavio.screens;

import android.content.Intent;
import android.widget.ListView;

import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.adapters.RestaurantReviewsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The restaurant's Reviews tab (job 37). */
@RunWith(RobolectricTestRunner.class)
public class RestaurantReviewsTest {

	@Test
	public void reviewsTabShowsTheServersReviewsOfEachKind() throws Exception {
		// Opened by id, as the check-ins list and the notifications open a restaurant.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantNfcActivity.class).putExtra("id", 1);
		RestaurantNfcActivity activity = Robolectric.buildActivity(RestaurantNfcActivity.class, intent).setup().get();

		ListView reviews = Ui.waitForList(activity.getWindow().getDecorView(), RestaurantReviewsAdapter.class);

		Ui.assertRow(reviews, "Great pad thai");
		Ui.assertRow(reviews, "Five noodle dishes for a wet winter");
		Ui.assertRow(reviews, "A reliable neighborhood Thai kitchen with a standout pad thai.");
	}
}
