package com.taltavio.screens;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.activities.SelectDishNameActivity;
import com.taltavio.adapters.DishNamesSelectionAdapter;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.helpers.FileHelper;
import com.taltavio.model.DishNames;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.tasks.FetchRestaurantTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picking a dish name for a photo (job 46). */
@RunWith(RobolectricTestRunner.class)
public class SelectDishNameTest {

	@Test
	public void typedTextFiltersTheCachedNamesAndATapReturnsTheName() throws Exception {
		// The restaurant screen caches its dish names this way before a photo upload.
		FetchRestaurantTask fetch = new FetchRestaurantTask();
		fetch.setForceReload(true);
		fetch.execute(1);
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RestaurantExtCache.get(1) != null;
			}
		});
		DishNames names = RestaurantTranslator.getDishNames(RestaurantExtCache.get(1));
		FileHelper.cache(names.getFileName(), names);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDishNameActivity.class).putExtra("id", 1);
		SelectDishNameActivity activity = Robolectric.buildActivity(SelectDishNameActivity.class, intent).setup().get();
		EditText typed = (EditText) activity.findViewById(R.id.dish_title);
		typed.setText("noodles");
		typed.setText("curry");

		ListView list = Ui.waitForList(activity.getWindow().getDecorView(), DishNamesSelectionAdapter.class);
		assertEquals(2, list.getCount());
		Ui.assertRow(list, "Massaman Curry");
		Ui.tapRow(list, "Green Curry");

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("Green Curry", shadowOf(activity).getResultIntent().getStringExtra("restaurant_photo[dish_title]"));
	}
}
