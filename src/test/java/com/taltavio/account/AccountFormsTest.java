/*
 * Drives the login screen's create-account and forgot-password buttons through to their forms,
 * submits them, and checks both the dialog the form shows and what the server stored or left
 * unchanged. Every test starts at a fresh login screen through fromLogin, which has already typed
 * the e-mail address. Each test then only adds the remaining fields, submits, and dismisses the
 * dialog before making its assertions.
 */
package com.taltavio.account;

import android.app.Activity;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.CreateAccountActivity;
import com.taltavio.activities.LoginActivity;
import com.taltavio.activities.ResetPasswordActivity;
import com.taltavio.app.TaltavioSession;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Create an account and reset a password, from the login screen's buttons. */
public class AccountFormsTest extends Steps {

	/**
	 * Starts the login screen with no intent, clicks the given button, takes the activity that
	 * click started as the given type, and types the address into its R.id.email field, so every
	 * form used here must have that field.
	 */
	private static <T extends Activity> T fromLogin(int button, Class<T> type, String email) {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, button);
		T form = next(login, type);
		type(form, R.id.email, email);
		return form;
	}

	@Test
	public void createAccountPostsAnUnverifiedAccount() throws Exception {
		CreateAccountActivity form = fromLogin(R.id.create_account, CreateAccountActivity.class, "New.Diner@Example.com");
		type(form, R.id.password, "secret5");
		type(form, R.id.confirm_password, "secret5");
		click(form, R.id.submit);
		waitForDialog(form.getString(R.string.dialog_account_created));
		ok();

		assertTrue(form.isFinishing());
		JSONObject user = record("users", "username", "new.diner@example.com");
		assertEquals("secret5", user.optString("password"));
		assertFalse(user.optBoolean("verified"));
		// A newly created account is unverified, and creating it leaves nobody signed in.
		assertFalse(TaltavioSession.isLoggedIn());
	}

	@Test
	public void createAccountRefusesPasswordsThatDiffer() throws Exception {
		// The row count is taken before submitting, so an equal count afterwards shows the refused
		// form posted no user.
		int users = table("users").size();
		CreateAccountActivity form = fromLogin(R.id.create_account, CreateAccountActivity.class, "new.diner@example.com");
		type(form, R.id.password, "secret5");
		type(form, R.id.confirm_password, "secret6");
		click(form, R.id.submit);
		waitForDialog(form.getString(R.string.validation_error_confirm_password));
		assertEquals(users, table("users").size());
	}

	@Test
	public void resetPasswordShowsTheServersAnswer() throws Exception {
		ResetPasswordActivity form = fromLogin(R.id.forgot_password, ResetPasswordActivity.class, " Demo@Example.com ");
		click(form, R.id.submit);
		waitForDialog("Instructions to reset your password were sent to demo@example.com.");
		ok();
		assertTrue(form.isFinishing());
		assertNotNull(record("password_resets", "email", "demo@example.com"));
	}

	/** An empty e-mail is refused on the screen; an unknown one gets the server's error, and the form stays. */
	@Test
	public void resetPasswordRefusesBadAddresses() throws Exception {
		ResetPasswordActivity form = fromLogin(R.id.forgot_password, ResetPasswordActivity.class, "");
		click(form, R.id.submit);
		waitForDialog(form.getString(R.string.validation_error_email));
		ok();
		// The same form takes a second address after the first dialog is dismissed; the server's
		// error leaves the form open.
		type(form, R.id.email, "nobody@example.com");
		click(form, R.id.submit);
		waitForDialog("no account for nobody@example.com");
		ok();
		assertFalse(form.isFinishing());
	}
}
