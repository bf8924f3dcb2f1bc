package com.taltavio.account;

import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.SharedPrefsController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The session restored when the app's process starts (job 2): TaltavioSession's static
 * initialiser, run again here as a new process would run it, over what an earlier sign-in saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.taltavio.app.TaltavioSession")
public class SessionRestoreTest {

	private static void restart() {
		Shadow.directInitialize(TaltavioSession.class);
	}

	/** Signs in and signs out again in memory only, leaving the saved user and cookie behind. */
	private static void signInAndLeave(String user, String cookie) {
		TaltavioSession.clearUserSession();
		SharedPrefsController.save("Session.User", user);
		SharedPrefsController.save("Session.Cookie", cookie);
	}

	@Test
	public void aSavedVerifiedUserWithAValidCookieIsSignedInAgain() throws Exception {
		Account.signIn();
		signInAndLeave(SharedPrefsController.getString("Session.User"), SharedPrefsController.getString("Session.Cookie"));
		SharedPrefsController.save("RestaurantLists.ShowPhotos", false);
		restart();
		assertTrue(TaltavioSession.isLoggedIn());
		assertEquals("Demo D.", TaltavioSession.getUser().prettyName);
		assertFalse(TaltavioSession.showPhotosInLists());
	}

	/** An expired cookie, or a user no longer verified, drops both saved values. */
	@Test
	public void anExpiredCookieOrAnUnverifiedUserIsDropped() throws Exception {
		Account.signIn();
		String user = SharedPrefsController.getString("Session.User");
		String cookie = SharedPrefsController.getString("Session.Cookie");

		signInAndLeave(user, new JSONObject(cookie).put("expiry", System.currentTimeMillis() - 1000).toString());
		restart();
		assertDropped();

		signInAndLeave(new JSONObject(user).put("is_verified", false).toString(), cookie);
		restart();
		assertDropped();
	}

	private static void assertDropped() {
		assertFalse(TaltavioSession.isLoggedIn());
		assertNull(TaltavioSession.getUser());
		assertNull(SharedPrefsController.getString("Session.User"));
		assertNull(SharedPrefsController.getString("Session.Cookie"));
	}
}
