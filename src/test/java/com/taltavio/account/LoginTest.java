package com.taltavio.account;

import android.app.Activity;

import com.facebook.Session;
import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.LoginActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.SharedPrefsController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen, as the drawer's "Sign in" opens it. */
public class LoginTest extends Steps {

	LoginActivity login;

	@Before
	public void openLogin() {
		login = start(LoginActivity.class, null);
	}

	private void submit(String email, String password) {
		type(login, R.id.email, email);
		type(login, R.id.password, password);
		click(login, R.id.submit);
	}

	@Test
	public void emailAndPasswordSignInAndTheSessionIsSaved() throws Exception {
		submit(" Demo@Example.com ", "taltavio1");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("Demo D.", TaltavioSession.getUser().prettyName);
		assertTrue(SharedPrefsController.getString("Session.User").contains("Demo D."));
		assertTrue(SharedPrefsController.getString("Session.Cookie").contains("_taltavio_session"));
	}

	/** A form mistake is refused on the screen; a wrong password is refused by the server. */
	@Test
	public void badCredentialsAreRefused() throws Exception {
		submit("demo@example.com", "");
		waitForDialog("Email or password is invalid.");
		ok();
		submit("demo@example.com", "wrong-one");
		waitForDialog("Unable to log in at this time.");
		assertFalse(login.isFinishing());
		assertFalse(TaltavioSession.isLoggedIn());
	}

	/** An unconfirmed account is not signed in; its dialog sends the verification e-mail. */
	@Test
	public void unverifiedAccountCanResendTheVerificationEmail() throws Exception {
		submit("pending@example.com", "pending1");
		click(waitForDialog("not confirmed yet").findViewById(R.id.send_verification_email));
		assertFalse(TaltavioSession.isLoggedIn());
		waitForDialog("Verification email sent!");
		assertNotNull(record("verification_requests", "email", "pending@example.com"));
	}

	/**
	 * Facebook sign-in is a stand-in that never opens a session: the screen's own code asks it to
	 * open, is told the login failed, and starts no login. Nobody is signed in, the screen stays.
	 */
	@Test
	public void facebookSignInFailsWithoutSigningAnyoneIn() throws Exception {
		int users = table("users").size();
		Session cleared = Session.getActiveSession();
		click(login, R.id.facebook);
		// The screen cleared its session on start, so a new one was opened, and it failed.
		assertNotSame(cleared, Session.getActiveSession());
		assertTrue(Session.getActiveSession().isClosed());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(login.isFinishing());
		assertFalse(TaltavioSession.isLoggedIn());
		assertEquals(users, table("users").size());
	}
}
