/*
 * Opens the menu screen for restaurant id 1 and waits until it holds its restaurant. It then
 * checks that the dish menu fragment's list shows dishes, and that tapping one starts the dish
 * details screen with the restaurant id and the dish as JSON.
 */
package com.taltavio.screens;

import android.content.Intent;
import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.DishDetailsActivity;
import com.taltavio.activities.RestaurantMenuActivity;
import com.taltavio.fragments.DishMenuFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The restaurant's menu, opened by id as the Info tab's "Full menu" and the menu links open it. */
public class RestaurantMenuTest extends Steps {

	@Test
	public void menuShowsTheDishesAndADishTapOpensItsDetails() throws Exception {
		RestaurantMenuActivity menu = start(RestaurantMenuActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RestaurantMenuActivity.class).putExtra("id", 1));
		// The restaurant is awaited first, then the row itself, because the dish list fills only
		// after loading.
		waitFor(() -> menu.getRestaurant() != null);
		ListView dishes = (ListView) tab(menu, DishMenuFragment.class).findViewById(R.id.list);
		assertTrue(waitForRow(dishes, "Pad Thai") >= 0);
		tapRow(dishes, "Green Curry");
		Intent dish = started(menu, DishDetailsActivity.class);
		assertEquals(1, dish.getIntExtra("DishDetailsActivity.Restaurant.Id", 0));
		// The dish travels as JSON under the DishInfo key, the same key the Info tab's popular
		// dishes use.
		assertEquals("Green Curry", new JSONObject(dish.getStringExtra("DishDetailsActivity.DishInfo")).getString("title"));
	}
}
