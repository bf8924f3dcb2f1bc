/*
 * Lets a user request a password reset by email address. send, an override of the base validation
 * activity, lowercases the address and runs ResetPasswordTask. It shows a progress dialog until
 * the result arrives, then an alert with the result's message. validate checks the email field
 * against a pattern.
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
import com.taltavio.model.ResetPasswordResult;
import com.taltavio.tasks.ResetPasswordTask;
import com.taltavio.view.ViewHelper;

import java.util.Locale;

import us.beacondigital.utils.tasks.TaskListener;

public class ResetPasswordActivity extends TaltavioValidationActivity {
    private ProgressDialog progress;
    /**
     * Set in onDestroy so task callbacks that arrive afterwards skip all dialog work on the
     * finished activity.
     */
    private boolean destroyed;

    @InjectView(R.id.email)
    EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_reset);
        initActionBar(R.string.label_reset_password);
        ButterKnife.inject(this);
        initInvisibleFocusView();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Dismisses the progress dialog if the activity goes away mid-request.
        ViewHelper.dismiss(progress);
        super.onDestroy();
    }

    @Override
    protected void send() {
        String username = email.getText().toString().trim().toLowerCase(Locale.US);

        ResetPasswordTask task = new ResetPasswordTask();
        task.setListener(new TaskListener<Void, ResetPasswordResult>() {

            @Override
            public void onProgressUpdate(Void... values) {

            }

            @Override
            public void onPreExecute() {
                progress = ProgressDialog.show(ResetPasswordActivity.this, null, getString(R.string.dialog_requesting_password_reset));
            }

            @Override
            public void onPostExecute(ResetPasswordResult result) {
                // After onDestroy the progress dialog was already dismissed, and no result dialog
                // may be shown.
                if (destroyed) {
                    return;
                }
                ViewHelper.dismiss(progress);

                // Called for failed results too; onSuccess picks the title and button behaviour
                // from result.isSuccessful.
                onSuccess(result);
            }

            @Override
            public void onCancelled(ResetPasswordResult result) {
                if (destroyed) {
                    return;
                }
                // A cancelled request only removes the progress dialog and shows no message.
                ViewHelper.dismiss(progress);
            }

        });
        task.execute(username);
    }

    protected void onSuccess(ResetPasswordResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(result.message);
        // Not cancelable, so the user must press OK.
        builder.setCancelable(false);

        if (result.isSuccessful) {
            builder.setTitle(R.string.common_success);
            builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A successful reset closes the screen; on error the dialog just closes and
                    // the user stays to correct the address.
                    finish();
                }
            });
        } else {
            builder.setTitle(R.string.common_error);
            builder.setPositiveButton(R.string.common_ok, null);
        }

        builder.show();
    }

    @Override
    protected boolean validate() {
        // Cleared first so errors from an earlier attempt do not count against this one.
        errors.clear();

        validate(R.id.email, FieldType.TEXT, ValidationRule.REGEX_CASE_INSENSITIVE,
                "^[_a-z0-9-+]+(\\.[_a-z0-9-+]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,8})$",
                R.string.validation_error_email);

        return isValid();
    }

}
