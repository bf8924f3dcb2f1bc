package com.taltavio.account;

import com.taltavio.Steps;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.SharedPrefsController;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The session restored when the app's process starts: TaltavioSession's static
 * initialiser, run again here as a new process would run it, over what an earlier sign-in saved.
 */
@Config(instrumentedPackages = "com.taltavio.app.TaltavioSession")
public class SessionRestoreTest extends Steps {

	/** A new process over the saved user and cookie (the sign-in in memory is gone). */
	private static void restart(String user, String cookie) {
		TaltavioSession.clearUserSession();
		SharedPrefsController.save("Session.User", user);
		SharedPrefsController.save("Session.Cookie", cookie);
		Shadow.directInitialize(TaltavioSession.class);
	}

	@Test
	public void aSavedVerifiedUserWithAValidCookieIsSignedInAgain() throws Exception {
		signIn();
		SharedPrefsController.save("RestaurantLists.ShowPhotos", false);
		restart(SharedPrefsController.getString("Session.User"), SharedPrefsController.getString("Session.Cookie"));
		assertEquals("Demo D.", TaltavioSession.getUser().prettyName);
		assertFalse(TaltavioSession.showPhotosInLists());
	}

	/** An expired cookie, or a user no longer verified, drops both saved values. */
	@Test
	public void anExpiredCookieOrAnUnverifiedUserIsDropped() throws Exception {
		signIn();
		String user = SharedPrefsController.getString("Session.User");
		String cookie = SharedPrefsController.getString("Session.Cookie");
		restart(user, new JSONObject(cookie).put("expiry", System.currentTimeMillis() - 1000).toString());
		assertDropped();
		restart(new JSONObject(user).put("is_verified", false).toString(), cookie);
		assertDropped();
	}

	private static void assertDropped() {
		assertFalse(TaltavioSession.isLoggedIn());
		assertNull(SharedPrefsController.getString("Session.User"));
		assertNull(SharedPrefsController.getString("Session.Cookie"));
	}
}
