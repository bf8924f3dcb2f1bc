package com.taltavio.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.Session;
import com.facebook.SessionState;
import com.taltavio.R;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.model.User;
import com.taltavio.model.validators.UserValidator;
import com.taltavio.tasks.LoginTask;
import com.taltavio.tasks.SendVerificationEmailTask;
import com.taltavio.view.ViewHelper;

import java.util.Locale;

import us.beacondigital.utils.StringUtils;
import us.beacondigital.utils.tasks.TaskListener;

/**
 * Sign-in screen with email/password and Facebook login. A successful login sets RESULT_OK and
 * finishes, so the caller learns the outcome from the result code.
 */
public class LoginActivity extends TaltavioFragmentActivity {
	
	@InjectView(R.id.email)
	EditText email;
	@InjectView(R.id.password)
	EditText password;
	@InjectView(R.id.facebook)
	ImageView facebook;
	@InjectView(R.id.create_account)
	Button createAccount;
	
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	ProgressDialog loginProgress;
	ProgressDialog verifyProgress;
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		
		initControls();
		initActionBar(R.string.label_sign_in);
		initInvisibleFocusView();
		
		// When UGC is disabled the Facebook session is never prepared, and onResume also hides the
		// Facebook button.
		if (!isUGCDisabled) {
			//Facebook login
			initFacebookSession();
		}
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		ViewHelper.dismiss(loginProgress);
		ViewHelper.dismiss(verifyProgress);
		super.onDestroy();
	}
	
	private void initControls() {
		//Inject binding
		ButterKnife.inject(this);
	}
	
	/**
	 * Reuses the active session or installs a new one, then clears its token so every visit starts
	 * without a cached Facebook login.
	 */
	private void initFacebookSession() {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(this);
			Session.setActiveSession(session);
		}
		session.closeAndClearTokenInformation();
	}
	
	@OnClick(R.id.submit)
	public void login() {
		hideKeyboard(email);

		if (validate()) {
			String url = getEmail();
			String pwd = password.getText().toString().trim();
			LoginTask task = new LoginTask();
			task.setListener(loginListener);
			task.execute(url, pwd);
		} else {
			displayValidationDialog();
		}
	}
	
	/**
	 * Lower-cased with Locale.US so the case mapping does not depend on the device locale. The
	 * same value is validated, sent to login and used for the verification email.
	 */
	private String getEmail() {
		return email.getText().toString().trim().toLowerCase(Locale.US);
	}
	
	@OnClick(R.id.facebook)
	public void loginWithFacebook() {
		hideKeyboard(email);

		// A fresh session (neither opened nor closed) can be opened in place. A closed one, such
		// as after initFacebookSession, cannot be reopened, so openActiveSession starts a new one
		// and shows the login UI.
		Session session = Session.getActiveSession();
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this)
			.setCallback(statusCallback));
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}
	
	protected void displayValidationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Email or password is invalid.  Please try again.");
		builder.setPositiveButton(R.string.common_ok, null);
		ViewHelper.display(builder);
	}

	protected void displayVerificationSentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Verification email sent!");
		builder.setPositiveButton(R.string.common_ok, null);
		ViewHelper.display(builder);
	}
	
	private void displayInvalidLoginDialog(User user) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// The verification prompt appears only for a valid but unverified user with a non-empty
		// email field. A Facebook login may leave that field empty and falls through to the
		// generic message.
		if (UserValidator.isValid(user) && !UserValidator.isVerified(user) && !StringUtils.isNullOrEmpty(getEmail())) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_not_verified, null);
	
			TextView text = (TextView)view.findViewById(R.id.message);
	
			String email = String.format(Locale.US, "<b>%s</b>", getEmail());
			String messageFormat = getString(R.string.dialog_verify_email_format);
			String message = String.format(Locale.US, messageFormat, new Object[] { email });
	
			text.setText(Html.fromHtml(message));
	
			builder.setTitle(R.string.dialog_title_confirm_email);
			builder.setView(view);
			
			final AlertDialog dialog = builder.show();
	
			// One listener serves both buttons. Only the send button starts the email task, and
			// either button dismisses the dialog.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.send_verification_email:
						sendVerificationEmail(getEmail());
						break;
					}
					ViewHelper.dismiss((DialogInterface) dialog);
				}
			};
	
			view.findViewById(R.id.send_verification_email).setOnClickListener(listener);
			view.findViewById(R.id.cancel).setOnClickListener(listener);
		} else {
			builder.setMessage("Unable to log in at this time.  Please try again.");
			builder.setPositiveButton(R.string.common_ok, null);
			ViewHelper.display(builder);
		}
	}

	/**
	 * Shared by the email and Facebook logins. Success is judged by TaltavioSession.isLoggedIn,
	 * not by the returned user, which is only used to choose the failure dialog.
	 */
	private TaskListener<Void,User> loginListener = new TaskListener<Void,User>() {
		
		@Override
		public void onProgressUpdate(Void... progress) { }
		
		@Override
		public void onPreExecute() {
			loginProgress = ProgressDialog.show(LoginActivity.this, null, "Logging in...");
		}
		
		@Override
		public void onPostExecute(User user) {
			if (destroyed) {
				return;
			}
			ViewHelper.dismiss(loginProgress);
			
			if (TaltavioSession.isLoggedIn()) {
				setResult(RESULT_OK);
				finish();
			} else {
				displayInvalidLoginDialog(user);
			}
		}
		
		@Override
		public void onCancelled(User user) {
			if (destroyed) {
				return;
			}
			ViewHelper.dismiss(loginProgress);
		}
	};
	
	protected void sendVerificationEmail(String email) {
		SendVerificationEmailTask task = new SendVerificationEmailTask();
		task.setListener(sendVerificationListener);
		task.execute(email);
	}

	/**
	 * A false result closes the progress dialog without showing any message.
	 */
	private TaskListener<Void,Boolean> sendVerificationListener = new TaskListener<Void,Boolean>() {
		@Override
		public void onProgressUpdate(Void... arg0) { }
		
		@Override
		public void onPreExecute() {
			verifyProgress = ProgressDialog.show(LoginActivity.this, null, "Sending verification email...");
		}
		
		@Override
		public void onPostExecute(Boolean result) {
			if (destroyed) {
				return;
			}
			ViewHelper.dismiss(verifyProgress);
			
			if (result)
				displayVerificationSentDialog();
		}
		
		@Override
		public void onCancelled(Boolean result) {
			if (destroyed) {
				return;
			}
			ViewHelper.dismiss(verifyProgress);
		}
	};

	/**
	 * Requires a well-formed email and a non-empty password. Anything else shows the validation
	 * dialog instead of starting a task.
	 */
	protected boolean validate() {
		return StringUtils.isValidEmail(getEmail()) && !StringUtils.isNullOrEmpty(password.getText().toString());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (isUGCDisabled) {
			ViewHelper.hide(facebook);
			ViewHelper.hide(createAccount);
		}
	}
	
	@OnClick(R.id.create_account)
	protected void onCreateAccount() {
		Intent intent = new Intent(this, CreateAccountActivity.class);
		// REORDER_TO_FRONT brings an existing instance forward instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	@OnClick(R.id.forgot_password)
	protected void onResetPassword() {
		Intent intent = new Intent(this, ResetPasswordActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	/**
	 * Must be forwarded to the Facebook session so the login flow started by openForRead or
	 * openActiveSession can finish and fire the status callback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Session session = Session.getActiveSession();
		session.onActivityResult(this, requestCode, resultCode, intent);
	}
	
	/**
	 * Called on every session state change. A login task starts only when the session is open and
	 * holds a non-empty token.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		
		@Override
		public void call(Session session, SessionState state, Exception ex) {
			String authToken = session.getAccessToken();
			
			if (state.isOpened() && !StringUtils.isNullOrEmpty(authToken)) {
				LoginTask task = new LoginTask();
				task.setListener(loginListener);
				task.execute(authToken);
			}
		}
	}

}
