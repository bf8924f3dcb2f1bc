package com.taltavio.account;

import android.app.Activity;
import android.content.Intent;

import com.taltavio.R;
import com.taltavio.activities.FavoritesActivity;
import com.taltavio.activities.LoginActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantMenuActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.NavDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in gate in front of user actions (job 7), from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SignInGateTest {

	/** Signed out: Favorites asks to sign in, and once signed in the app goes on to Favorites. */
	@Test
	public void favoritesAsksForSignInAndGoesOnAfterIt() throws Exception {
		TaltavioSession.clearUserSession();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Account.tapDrawer(main, NavDrawerItem.ItemType.FAVORITES);
		Account.ok(Account.waitForDialog(main.getString(R.string.dialog_sign_in_required)));

		ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(6, toLogin.requestCode);
		final LoginActivity login = Account.start(toLogin.intent, LoginActivity.class);
		Account.type(login, R.id.email, "demo@example.com");
		Account.type(login, R.id.password, "taltavio1");
		Account.tap(login, R.id.submit);
		Account.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		while (shadowOf(main).getNextStartedActivity() != null) { }
		shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull("no screen after sign-in", next);
		assertEquals(FavoritesActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The menu screen's "add photo" also goes on, after sign-in, to the photo picker. */
	@Test
	public void menuPhotoGoesOnToThePickerAfterSignIn() throws Exception {
		TaltavioSession.clearUserSession();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantMenuActivity.class).putExtra("id", 1);
		final RestaurantMenuActivity menu = Robolectric.buildActivity(RestaurantMenuActivity.class, intent).setup().get();
		Account.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return menu.getRestaurant() != null;
			}
		});
		assertTrue(shadowOf(menu).clickMenuItem(R.id.menu_add_photo));
		Account.ok(Account.waitForDialog(menu.getString(R.string.dialog_sign_in_required)));
		ShadowActivity.IntentForResult toLogin = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());

		Account.signIn();
		shadowOf(menu).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		Account.waitForDialog(menu.getString(R.string.label_add_a_photo));
	}

	/** With user contributions off, the gate only shows the notice: no sign-in, no list. */
	@Test
	public void withContributionsOffTheGateOnlyShowsTheNotice() throws Exception {
		TaltavioSession.clearUserSession();
		SharedPrefsController.save("Migration.DisableUGC", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (shadowOf(main).getNextStartedActivity() != null) { }
		Account.tapDrawer(main, NavDrawerItem.ItemType.WISHLIST);
		Account.waitForDialog(main.getString(R.string.migration_ugc_disabled));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
