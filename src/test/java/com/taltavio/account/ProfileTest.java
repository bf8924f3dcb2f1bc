/*
 * Signs in before each test, then opens a user profile by its "id" extra and waits until the
 * user's name appears somewhere in the content view. The tests check the signed-in user's
 * location, join date and tiles, that another user's profile hides them, and that signing out
 * through the menu and its confirmation clears the session and goes back to the main screen.
 */
package com.taltavio.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.LikesActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.UserActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.NavDrawerItem.ItemType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user profile from the drawer, its tiles and its sign-out. */
public class ProfileTest extends Steps {

	@Before
	public void signInFirst() throws Exception {
		signIn();
	}

	/**
	 * Returns only once a view under android.R.id.content shows the name, so the callers'
	 * assertions run against a loaded profile.
	 */
	private static UserActivity profile(int id, String name) throws Exception {
		UserActivity profile = start(UserActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("id", id));
		waitFor(() -> find(profile.findViewById(android.R.id.content), name) != null);
		return profile;
	}

	@Test
	public void myProfileFromTheDrawerShowsMeAndMyTiles() throws Exception {
		MainActivity main = main();
		drawer(main, ItemType.USER);
		// The id comes from the intent the drawer started, defaulting to 0 if the extra is
		// missing, so the test opens whatever profile the drawer asked for.
		UserActivity profile = profile(started(main, UserActivity.class).getIntExtra("id", 0), "Demo D.");

		assertEquals("Seattle, WA", ((TextView) profile.findViewById(R.id.location)).getText().toString());
		assertEquals("Joined June 1, 2014", ((TextView) profile.findViewById(R.id.memberSince)).getText().toString());
		click(profile, R.id.likes);
		started(profile, LikesActivity.class);
	}

	/** Someone else's profile shows them, without my tiles. */
	@Test
	public void anotherUsersProfileHasNoTiles() throws Exception {
		// User 2 is not the signed-in user, and the actions container is GONE, which takes it out
		// of the layout rather than only hiding it.
		assertEquals(View.GONE, profile(2, "Alex R.").findViewById(R.id.user_actions).getVisibility());
	}

	@Test
	public void signOutFromTheProfileMenu() throws Exception {
		// The id from the session opens the signed-in user's own profile.
		UserActivity profile = profile(TaltavioSession.getUser().id, "Demo D.");
		menu(profile, R.id.menu_signout);
		waitForDialog(profile.getString(R.string.dialog_confirm_sign_out));
		ok();

		assertFalse(TaltavioSession.isLoggedIn());
		// Sign-out removes both saved values as well as the in-memory session, and a later restart
		// restores a session from those values.
		assertNull(SharedPrefsController.getString("Session.User"));
		assertNull(SharedPrefsController.getString("Session.Cookie"));
		assertTrue(profile.isFinishing());
		started(profile, MainActivity.class);
	}
}
