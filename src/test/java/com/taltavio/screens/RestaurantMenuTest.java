package com.taltavio.screens;

import android.content.Intent;
import android.widget.ListView;

import com.taltavio.activities.DishDetailsActivity;
import com.taltavio.activities.RestaurantMenuActivity;
import com.taltavio.adapters.DishMenuItemsAdapter;
import com.taltavio.adapters.RestaurantReviewsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The restaurant's menu (job 38) and the dish page it opens. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantMenuTest {

	@Test
	public void menuShowsTheDishesAndADishTapOpensItsDetails() throws Exception {
		// Opened by id, as the Info tab's "Full menu" opens it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantMenuActivity.class).putExtra("id", 1);
		RestaurantMenuActivity activity = Robolectric.buildActivity(RestaurantMenuActivity.class, intent).setup().get();

		ListView menu = Ui.waitForList(activity.getWindow().getDecorView(), DishMenuItemsAdapter.class);
		Ui.assertRow(menu, "Pad Thai");
		Ui.tapRow(menu, "Green Curry");

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DishDetailsActivity.class.getName(), started.getComponent().getClassName());
		DishDetailsActivity dish = Robolectric.buildActivity(DishDetailsActivity.class, started).setup().get();
		// The dish page lists the chef's review of that dish.
		ListView reviews = Ui.waitForList(dish.getWindow().getDecorView(), RestaurantReviewsAdapter.class);
		Ui.assertRow(reviews, "Bright, fragrant and properly hot.");
	}
}
