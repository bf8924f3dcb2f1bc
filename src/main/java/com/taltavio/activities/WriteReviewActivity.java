/*
 * Screen for writing a restaurant review. It reads the restaurant id from the launching intent,
 * binds the title and body fields, and supplies the field rules that the inherited validation
 * checks. send() builds a Comment from the trimmed text and runs an AddReviewTask, with a progress
 * dialog shown while it runs. The result goes to processResult, which records analytics and then
 * shows either a confirmation or an error dialog. The destroyed flag, set in onDestroy, stops the
 * task callbacks from touching dialogs once the activity is gone.
 */
package com.taltavio.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.taltavio.R;
import com.taltavio.app.TaltavioValidationActivity;
import com.taltavio.exception.MissingRequiredDataException;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.GAHelper;
import com.taltavio.model.Comment;
import com.taltavio.model.validators.CommentValidator;
import com.taltavio.tasks.AddReviewTask;
import com.taltavio.view.ViewHelper;

import us.beacondigital.utils.tasks.TaskListener;

public class WriteReviewActivity extends TaltavioValidationActivity  {
	
	/**
	 * Rebuilt on each send() call, so it holds only the most recent submission.
	 */
	Comment review 		  	  = null;
	ProgressDialog progress   = null;
	/**
	 * Set in onDestroy; both task callbacks check it and return before dismissing or showing any
	 * dialog once the activity is torn down.
	 */
	private boolean destroyed;
	
	/**
	 * Holds 0 until initData runs; if the extra is missing it becomes Integer.MIN_VALUE.
	 */
	int restaurantId = 0;
	
	@InjectView(R.id.title) EditText title;
	@InjectView(R.id.body)  EditText body;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initControls, or ButterKnife cannot find R.id.title and
		// R.id.body.
		setContentView(R.layout.write_review);
		initActionBar(getString(R.string.menu_write_review));
		initInvisibleFocusView();
		
		initData();
		initControls();
	}

	@Override
	protected void onDestroy()
	{
		destroyed = true;
		// Closes any progress dialog still open so it does not outlive the activity's window.
		ViewHelper.dismiss(progress);
		super.onDestroy();
	}

	private void initControls() {
		ButterKnife.inject(this);
	}

	private void initData() {
		// Integer.MIN_VALUE is the default when the extra is absent, and the check below treats it
		// the same as a zero or negative id.
		restaurantId = this.getIntent().getIntExtra("id", Integer.MIN_VALUE);
		
		// A bad id is only logged to Crashlytics; the screen still opens, and send() passes the id
		// to the task as it is.
		if(restaurantId <= 0) {
			Crashlytics.logException(new MissingRequiredDataException("WriteReviewActivity initialized without restaurant id"));
		}
	}
	
	@Override
	protected void send() 
	{
		Log.d(this.getClass().getSimpleName(),"send");

		review = new Comment();
		// Trimmed, so leading and trailing spaces are not sent as part of the text.
		review.body  = body.getText().toString().trim();
		review.title = title.getText().toString().trim();

		AddReviewTask task = new AddReviewTask();
		
		task.setRestaurantId(restaurantId);

		task.setListener( new TaskListener<Void, Comment>() {
			@Override
			public void onProgressUpdate(Void... progress) {}

			@Override
			public void onPreExecute() {
				// The dialog is kept in the field so onPostExecute, onCancelled and onDestroy can
				// all dismiss it.
				progress = ProgressDialog.show(WriteReviewActivity.this, null, getString(R.string.dialog_submitting_review));
			}

			@Override
			public void onPostExecute(Comment result) {
				if (destroyed) {
					return;
				}
				ViewHelper.dismiss(progress);
				processResult(result);
			}

			@Override
			public void onCancelled(Comment result) {
				if (destroyed) {
					return;
				}
				ViewHelper.dismiss(progress);
			}
		});

		task.execute(review);
	}

	protected void processResult(Comment result) 
	{
		// A result that fails this check, with false passed as the second argument, is handled as
		// a failed submission and shows the send error.
		if ( CommentValidator.isValid(result,false) ) {
			EventTracker.onUGCSuccess(EventTracker.UGCType.WRITE_REVIEW);
			
			GAHelper.Event event = new GAHelper.Event(GAHelper.Event.CATEGORY_CONTRIBUTE, GAHelper.Event.ACTION_WRITE_REVIEW);
			GAHelper.EventLabel label = new GAHelper.EventLabel(GAHelper.EventLabel.LABEL_TYPE_FROM, this.getClass().getSimpleName());
			event.addEventLabel(label);
			GAHelper.trackEvent(event);
			
			displayConfirmation();
		}
		else {
			displaySendError();
		}
	}
	
	protected void displayConfirmation() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_review_added);
		// The dialog can't be cancelled, so the user must press OK, which sets RESULT_OK and
		// closes the screen.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_OK);
				finish();
			}
		});
		builder.show();
	}
	
	protected void displaySendError()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_review_not_added);
		builder.setCancelable(false);
		// A null listener only dismisses the dialog, which leaves the user on the filled-in form
		// to try again.
		builder.setPositiveButton(R.string.common_ok, null);
		builder.show();
	}
	
	@Override
	protected boolean validate() 
	{
	    // Cleared first so errors from an earlier pass do not carry over into isValid().
	    errors.clear();
	    
	    // Each field needs at least 3 characters; MIN_LENGTH passes empty text, so REQUIRED comes first.
	    validate(R.id.title, FieldType.TEXT,   ValidationRule.REQUIRED, R.string.validation_error_review_title);
	    validate(R.id.title, FieldType.TEXT,   ValidationRule.MIN_LENGTH, 3, R.string.validation_error_review_title);
	    validate(R.id.body, FieldType.TEXT,   ValidationRule.REQUIRED, R.string.validation_error_review_body);
	    validate(R.id.body, FieldType.TEXT,   ValidationRule.MIN_LENGTH, 3, R.string.validation_error_review_body);
	    
	    return isValid();
	}
}
