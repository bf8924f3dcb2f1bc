package com.taltavio.account;

import android.app.AlertDialog;

import com.taltavio.R;
import com.taltavio.activities.CreateAccountActivity;
import com.taltavio.activities.LoginActivity;
import com.taltavio.activities.ResetPasswordActivity;
import com.taltavio.app.TaltavioSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create an account and reset a password, from the login screen's buttons (jobs 55, 56). */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {

	LoginActivity login;

	@Before
	public void openLogin() {
		TaltavioSession.clearUserSession();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private CreateAccountActivity openCreateAccount() {
		Account.tap(login, R.id.create_account);
		return Account.start(shadowOf(login).getNextStartedActivity(), CreateAccountActivity.class);
	}

	private ResetPasswordActivity openResetPassword() {
		Account.tap(login, R.id.forgot_password);
		return Account.start(shadowOf(login).getNextStartedActivity(), ResetPasswordActivity.class);
	}

	@Test
	public void createAccountPostsAnUnverifiedAccount() throws Exception {
		CreateAccountActivity form = openCreateAccount();
		Account.type(form, R.id.email, "New.Diner@Example.com");
		Account.type(form, R.id.password, "secret5");
		Account.type(form, R.id.confirm_password, "secret5");
		Account.tap(form, R.id.submit);

		Account.ok(Account.waitForDialog(form.getString(R.string.dialog_account_created)));
		assertTrue(form.isFinishing());
		JSONObject user = Account.serverRecord("users", "username", "new.diner@example.com");
		assertEquals("secret5", user.optString("password"));
		assertFalse(user.optBoolean("verified"));
		assertFalse(TaltavioSession.isLoggedIn());
	}

	@Test
	public void createAccountRefusesPasswordsThatDiffer() throws Exception {
		CreateAccountActivity form = openCreateAccount();
		int users = Account.serverTable("users").size();
		Account.type(form, R.id.email, "new.diner@example.com");
		Account.type(form, R.id.password, "secret5");
		Account.type(form, R.id.confirm_password, "secret6");
		Account.tap(form, R.id.submit);

		AlertDialog errors = Account.waitForDialog(form.getString(R.string.validation_error_confirm_password));
		assertTrue(Account.says(errors, form.getString(R.string.common_errors)));
		assertEquals(users, Account.serverTable("users").size());
	}

	@Test
	public void resetPasswordShowsTheServersAnswer() throws Exception {
		ResetPasswordActivity form = openResetPassword();
		Account.type(form, R.id.email, " Demo@Example.com ");
		Account.tap(form, R.id.submit);

		Account.ok(Account.waitForDialog("Instructions to reset your password were sent to demo@example.com."));
		assertTrue(form.isFinishing());
		assertNotNull(Account.serverRecord("password_resets", "email", "demo@example.com"));
	}

	/** An empty e-mail is refused on the screen; an unknown one gets the server's error, and the form stays. */
	@Test
	public void resetPasswordRefusesBadAddresses() throws Exception {
		ResetPasswordActivity form = openResetPassword();
		Account.tap(form, R.id.submit);
		Account.ok(Account.waitForDialog(form.getString(R.string.validation_error_email)));

		Account.type(form, R.id.email, "nobody@example.com");
		Account.tap(form, R.id.submit);
		AlertDialog error = Account.waitForDialog("no account for nobody@example.com");
		assertTrue(Account.says(error, form.getString(R.string.common_error)));
		Account.ok(error);
		assertFalse(form.isFinishing());
	}
}
