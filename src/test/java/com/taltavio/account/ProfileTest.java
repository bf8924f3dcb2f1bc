package com.taltavio.account;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.activities.LikesActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.UserActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.NavDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user profile from the drawer, its tiles and its sign-out (jobs 57, 58). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void signIn() throws Exception {
		Account.signIn();
	}

	private static UserActivity waitForProfile(final UserActivity profile, final String name) throws Exception {
		Account.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Account.find(profile.findViewById(android.R.id.content), name) != null;
			}
		});
		return profile;
	}

	private static String text(UserActivity profile, int id) {
		return ((android.widget.TextView) profile.findViewById(id)).getText().toString();
	}

	@Test
	public void myProfileFromTheDrawerShowsMeAndMyTiles() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (shadowOf(main).getNextStartedActivity() != null) { }
		Account.tapDrawer(main, NavDrawerItem.ItemType.USER);
		UserActivity profile = waitForProfile(Account.start(shadowOf(main).getNextStartedActivity(), UserActivity.class), "Demo D.");

		assertEquals("Seattle, WA", text(profile, R.id.location));
		assertEquals("Joined June 1, 2014", text(profile, R.id.memberSince));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.user_actions).getVisibility());
		Account.tap(profile, R.id.likes);
		assertEquals(LikesActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	/** Someone else's profile shows them, without my tiles. */
	@Test
	public void anotherUsersProfileHasNoTiles() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("id", 2);
		UserActivity profile = waitForProfile(Robolectric.buildActivity(UserActivity.class, intent).setup().get(), "Alex R.");
		assertEquals(View.GONE, profile.findViewById(R.id.user_actions).getVisibility());
	}

	@Test
	public void signOutFromTheProfileMenu() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra("id", TaltavioSession.getUser().id);
		UserActivity profile = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		assertTrue(shadowOf(profile).clickMenuItem(R.id.menu_signout));
		Account.ok(Account.waitForDialog(profile.getString(R.string.dialog_confirm_sign_out)));

		assertFalse(TaltavioSession.isLoggedIn());
		assertNull(SharedPrefsController.getString("Session.User"));
		assertNull(SharedPrefsController.getString("Session.Cookie"));
		assertTrue(profile.isFinishing());
		MainActivity main = Account.start(shadowOf(profile).getNextStartedActivity(), MainActivity.class);
		// The drawer offers "Sign in" again.
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		boolean signIn = false;
		for (int i = 0; i < drawer.getCount(); i++) {
			signIn |= ((NavDrawerItem) drawer.getAdapter().getItem(i)).getType() == NavDrawerItem.ItemType.SIGN_IN;
		}
		assertTrue(signIn);
	}
}
