/*
 * Runs the sign-up form: validate checks email format, password length and a matching
 * confirmation, and send submits the normalized email and password through CreateAccountTask. Both
 * override methods of the base validation activity. The result appears in a dialog that cannot be
 * cancelled, and its OK closes the screen only when a valid user comes back. The screen also
 * closes on resume when isUGCDisabled is set, and the destroyed flag drops task results that
 * arrive after onDestroy.
 */
package com.taltavio.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltavio.R;
import com.taltavio.app.TaltavioValidationActivity;
import com.taltavio.model.User;
import com.taltavio.model.validators.UserValidator;
import com.taltavio.tasks.CreateAccountTask;
import com.taltavio.view.ViewHelper;

import java.util.Locale;

import us.beacondigital.utils.tasks.TaskListener;

/** Displays the sign up screen that allows new users to submit a sign up request. */
public class CreateAccountActivity extends TaltavioValidationActivity {


    @InjectView(R.id.confirm_password) EditText confirmPassword;
    @InjectView(R.id.email) EditText email;
    @InjectView(R.id.password) EditText password;

    private ProgressDialog progress;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.create_account);
        initActionBar(R.string.label_create_account);
        // Runs after setContentView so the fields can be found in the inflated layout.
        ButterKnife.inject(this);
        initInvisibleFocusView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isUGCDisabled) {
            // User-generated content is disabled; close this activity.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        ViewHelper.dismiss(progress);
        super.onDestroy();
    }

    /** Sends a user sign up request. */
    @Override
    protected void send() {
        String address = email.getText().toString().trim().toLowerCase(Locale.US);
        // The password is trimmed too, so leading and trailing spaces are never sent.
        String plaintext = password.getText().toString().trim();

        CreateAccountTask task = new CreateAccountTask();
        task.setListener(new TaskListener<Void, User>() {
            @Override public void onProgressUpdate(Void... values) { }

            @Override
            public void onPreExecute() {
                progress = ProgressDialog.show(CreateAccountActivity.this, null,
                    getString(R.string.dialog_creating_account));
            }

            @Override
            public void onPostExecute(User user) {
                if (destroyed) {
                    return;
                }
                ViewHelper.dismiss(progress);
                onTaskComplete(user);
            }

            @Override
            public void onCancelled(User result) {
                ViewHelper.dismiss(progress);
            }
        });
        // Arguments are passed in the order email, then password.
        task.execute(address, plaintext);
    }

    /**
     * Displays the result of the sign up request; on success, OK closes this screen.
     */
    protected void onTaskComplete(User user) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        // A returned user that fails validation counts as a failed sign-up.
        if (UserValidator.isValid(user)) {
            builder.setTitle(R.string.common_success);
            builder.setMessage(R.string.dialog_account_created);
            builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
        else {
            builder.setTitle(R.string.common_error);
            builder.setMessage(R.string.dialog_account_create_error);
            // On error, OK only closes the dialog and leaves the form for another attempt.
            builder.setPositiveButton(R.string.common_ok, null);
        }
        builder.show();
    }

    @Override
    protected boolean validate() {
        // Clears errors first so results from an earlier attempt do not carry over.
        errors.clear();

        validate(R.id.email, FieldType.TEXT, ValidationRule.REGEX_CASE_INSENSITIVE,
                "^[_a-z0-9-+]+(\\.[_a-z0-9-+]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,8})$",
                                                        R.string.validation_error_email);
        validate(R.id.password, FieldType.TEXT, ValidationRule.MIN_LENGTH, 5,
                                                        R.string.validation_error_password_min_length);
        // Compares this field against the password field, named by its id.
        validate(R.id.confirm_password, FieldType.TEXT, ValidationRule.EQUALS,
                                        R.id.password, R.string.validation_error_confirm_password);

        return isValid();
    }
}
