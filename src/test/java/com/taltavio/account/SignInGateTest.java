package com.taltavio.account;

import android.content.Intent;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantMenuActivity;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.NavDrawerItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in gate in front of user actions: the menu screen's own continuation, and contributions off. */
public class SignInGateTest extends Steps {

	/** The menu screen handles its results itself: its "add photo" must still go on to the picker after sign-in. */
	@Test
	public void menuPhotoGoesOnToThePickerAfterSignIn() throws Exception {
		RestaurantMenuActivity menu = start(RestaurantMenuActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RestaurantMenuActivity.class).putExtra("id", 1));
		waitFor(() -> menu.getRestaurant() != null);
		menu(menu, R.id.menu_add_photo);
		signInThrough(menu);
		waitForDialog(menu.getString(R.string.label_add_a_photo));
	}

	/** With user contributions off (the server's flag), the gate only shows the notice: no sign-in, no list. */
	@Test
	public void withContributionsOffTheGateOnlyShowsTheNotice() throws Exception {
		JSONObject config = store("config");
		config.put("migration_disable_ugc", true);
		SharedPrefsController.save("Migration.DisableUGC", true);
		MainActivity main = main();
		drawer(main, NavDrawerItem.ItemType.WISHLIST);
		waitForDialog(main.getString(R.string.migration_ugc_disabled));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
