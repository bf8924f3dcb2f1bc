/*
 * Collects a name, email, topic and message, checks them, and posts them in the background, with a
 * progress dialog shown during the send and a success dialog that closes the screen. validate and
 * send override hooks of the validation base class. The destroyed flag is set in onDestroy, and
 * the task callbacks read it so they stop touching dialogs once the activity is gone.
 */
package com.taltavio.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltavio.R;
import com.taltavio.adapters.FeedbackTopicAdapter;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioValidationActivity;
import com.taltavio.helpers.GAHelper;
import com.taltavio.model.Feedback;
import com.taltavio.model.User;
import com.taltavio.model.validators.FeedbackValidator;
import com.taltavio.tasks.SendFeedbackTask;
import com.taltavio.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.beacondigital.utils.tasks.TaskListener;

/**
 * Activity for feedback
 */
public class FeedbackActivity extends TaltavioValidationActivity
{
    @InjectView(R.id.name)
    EditText name;
    @InjectView(R.id.email)
    EditText email;
    @InjectView(R.id.message)
    EditText message;
    @InjectView(R.id.topic)
    Spinner topic;

    List<Feedback.Topic> topics;
    FeedbackTopicAdapter adapter;

    private ProgressDialog progress;
    private boolean destroyed;

    // ====================================================================
    // Activity Interface
    // ====================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initActionBar(R.string.title_feedback);
        initInvisibleFocusView();
        // Views are injected here, so this must come after setContentView and before initData,
        // which writes into the injected name and email fields.
        initControls();
        initData();
    }

    @Override
    protected void onDestroy()
    {
        // This is set before the dialog is dismissed, so any task callback arriving later returns
        // early instead of reaching a finished window.
        destroyed = true;
        ViewHelper.dismiss(progress);
        super.onDestroy();
    }

    private void initData()
    {
        if (TaltavioSession.isLoggedIn())
        {
            User user = TaltavioSession.getUser();
            name.setText(user.prettyName);
            email.setText(user.username);
        }
    }

    private void initControls()
    {
        ButterKnife.inject(this);

        topics = new ArrayList<Feedback.Topic>(Arrays.asList(Feedback.Topic.values()));
        adapter = new FeedbackTopicAdapter(this, android.R.layout.simple_spinner_item, topics);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        topic.setAdapter(adapter);

        // The guard skips the selection when the list is too short. For example, if MOBILE's
        // ordinal were 2 and only 2 items were listed, the spinner would keep its default first
        // item instead of getting an out-of-range position.
        int initialSelection = Feedback.Topic.MOBILE.ordinal();
        if (topic.getCount() > initialSelection)
            topic.setSelection(initialSelection);
    }

    // ====================================================================
    // Controller
    // ====================================================================

    @Override
    protected boolean validate()
    {
        // Errors from an earlier attempt are dropped first, so isValid reports only this pass.
        errors.clear();

        validate(R.id.name, FieldType.TEXT, ValidationRule.MIN_LENGTH, 3, R.string.validation_error_feedback_name);
        validate(R.id.email, FieldType.TEXT, ValidationRule.REGEX_CASE_INSENSITIVE, "^[_a-z0-9-+]+(\\.[_a-z0-9-+]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,8})$", R.string.validation_error_email);
        validate(R.id.message, FieldType.TEXT, ValidationRule.MIN_LENGTH, 10, R.string.validation_error_feedback_message);

        return isValid();
    }

    // ======================================================
    // Network calls
    // ======================================================

    @Override
    protected void send()
    {
        Feedback feedback = new Feedback();
        feedback.name = name.getText().toString().trim();
        feedback.email = email.getText().toString().trim();
        feedback.body = message.getText().toString().trim();
        // The topic is passed as the spinner position, which lines up with the ordinal order built
        // in initControls.
        feedback.setTopic(topic.getSelectedItemPosition());

        SendFeedbackTask task = new SendFeedbackTask();
        task.setListener(new TaskListener<Void, Feedback>()
        {
            @Override
            public void onProgressUpdate(Void... parameter)
            {
                // Do nothing
            }

            @Override
            public void onPreExecute()
            {
                // The dialog is kept in a field so that onDestroy and the result callbacks can
                // dismiss it.
                progress = ProgressDialog.show(FeedbackActivity.this, null, getString(R.string.dialog_sending_feedback));
            }

            @Override
            public void onPostExecute(Feedback feedback)
            {
                // After destruction, the dialog was already dismissed in onDestroy, so the result
                // is dropped without touching any UI.
                if (destroyed)
                    return;
                ViewHelper.dismiss(progress);

                // The success dialog appears only when the returned feedback passes the validator;
                // otherwise the progress dialog simply closes.
                if (FeedbackValidator.isValid(feedback))
                    onFeedbackSent();
            }

            @Override
            public void onCancelled(Feedback parameter)
            {
                if (destroyed)
                    return;
                ViewHelper.dismiss(progress);
            }
        });

        task.execute(feedback);
    }

    protected void onFeedbackSent()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.common_success);
        builder.setMessage(R.string.dialog_feedback_sent);
        // The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        });
        builder.show();

        GAHelper.Event event = new GAHelper.Event(GAHelper.Event.CATEGORY_CONTRIBUTE, GAHelper.Event.ACTION_FEEDBACK_SENT);
        GAHelper.EventLabel label = new GAHelper.EventLabel(GAHelper.EventLabel.LABEL_TYPE_FROM, getClass().getSimpleName());
        event.addEventLabel(label);
        GAHelper.trackEvent(event);
    }
}
