package com.taltavio.account;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.Session;
import com.taltavio.R;
import com.taltavio.activities.LoginActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.NavDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen, opened from the drawer's "Sign in" (jobs 52, 53, 54). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	LoginActivity login;

	@Before
	public void openLoginFromTheDrawer() {
		TaltavioSession.clearUserSession();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (shadowOf(main).getNextStartedActivity() != null) { }
		Account.tapDrawer(main, NavDrawerItem.ItemType.SIGN_IN);
		login = Account.start(shadowOf(main).getNextStartedActivity(), LoginActivity.class);
	}

	private void submit(String email, String password) {
		Account.type(login, R.id.email, email);
		Account.type(login, R.id.password, password);
		Account.tap(login, R.id.submit);
	}

	@Test
	public void emailAndPasswordSignInAndTheSessionIsSaved() throws Exception {
		submit(" Demo@Example.com ", "taltavio1");
		Account.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(TaltavioSession.isLoggedIn());
		assertEquals("Demo D.", TaltavioSession.getUser().prettyName);
		assertTrue(SharedPrefsController.getString("Session.User").contains("Demo D."));
		assertTrue(SharedPrefsController.getString("Session.Cookie").contains("_taltavio_session"));
	}

	/** A form mistake is refused on the screen; a wrong password is refused by the server. */
	@Test
	public void badCredentialsAreRefused() throws Exception {
		submit("demo@example.com", "");
		Account.ok(Account.waitForDialog("Email or password is invalid."));
		submit("demo@example.com", "wrong-one");
		Account.waitForDialog("Unable to log in at this time.");
		assertFalse(login.isFinishing());
		assertFalse(TaltavioSession.isLoggedIn());
	}

	/** An unconfirmed account is not signed in; its dialog sends the verification e-mail. */
	@Test
	public void unverifiedAccountCanResendTheVerificationEmail() throws Exception {
		submit("pending@example.com", "pending1");
		AlertDialog notVerified = Account.waitForDialog("not confirmed yet");
		assertTrue(Account.says(notVerified, "pending@example.com"));
		assertFalse(TaltavioSession.isLoggedIn());

		assertTrue(notVerified.findViewById(R.id.send_verification_email).performClick());
		Account.waitForDialog("Verification email sent!");
		assertNotNull(Account.serverRecord("verification_requests", "email", "pending@example.com"));
	}

	/**
	 * Facebook sign-in is a stand-in that never opens a session: the screen's own code asks it to
	 * open, is told the login failed, and starts no login. Nobody is signed in, the screen stays.
	 */
	@Test
	public void facebookSignInFailsWithoutSigningAnyoneIn() throws Exception {
		int users = Account.serverTable("users").size();
		Session cleared = Session.getActiveSession();
		Account.tap(login, R.id.facebook);
		// The screen cleared its session on start, so a new one was opened, and it failed.
		assertNotSame(cleared, Session.getActiveSession());
		assertTrue(Session.getActiveSession().isClosed());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(login.isFinishing());
		assertFalse(TaltavioSession.isLoggedIn());
		assertEquals(users, Account.serverTable("users").size());
	}
}
