/*
 * Collects a feedback message with name, email and topic, validates it and sends it in the
 * background. onCreateView binds the views, prefills name and email for a logged-in user, and
 * registers length and email rules on a Form. Submit hides the keyboard and hands validation to
 * the form, and onValidated builds a Feedback and runs a SendFeedbackTask. That task's listener
 * shows a progress dialog while sending and then a success or failure dialog.
 */
package com.taltavio.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.taltavio.R;
import com.taltavio.adapters.FeedbackTopicAdapter;
import com.taltavio.app.TaltavioSession;
import com.taltavio.form.Form;
import com.taltavio.helpers.FormHelper;
import com.taltavio.model.Feedback;
import com.taltavio.model.NavDrawerItem;
import com.taltavio.model.User;
import com.taltavio.model.validators.FeedbackValidator;
import com.taltavio.tasks.SendFeedbackTask;
import com.taltavio.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.beacondigital.utils.tasks.TaskListener;

public class MainFeedbackFragment extends MainActivityFragmentBase implements Form.OnValidatedListener {

	List<Feedback.Topic> topics;
	FeedbackTopicAdapter adapter;
	@InjectView(R.id.name) EditText name;
	@InjectView(R.id.email) EditText email;
	@InjectView(R.id.message) EditText message;
	@InjectView(R.id.topic) Spinner topic;
	
	Form form;
	ProgressDialog progress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_feedback, container, false);
		initControls(view);
		// initData must follow initControls, because it writes into the views bound there.
		initData();
		initForm();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initActionBar(R.string.title_feedback);
	}
	
	/**
	 * A result that passes FeedbackValidator gets a titled success dialog, and any other result
	 * gets the not-sent message. Both dialogs are non-cancelable, so only OK closes them.
	 */
	protected void processResult(Feedback result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);

		if (FeedbackValidator.isValid(result)) {
			builder.setTitle(R.string.common_success);
			builder.setMessage(R.string.dialog_feedback_sent);
			builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});
		} else {
			builder.setMessage(R.string.dialog_feedback_not_sent);
			builder.setPositiveButton(R.string.common_ok, null);
		}
		
		ViewHelper.show(builder);
	}
	
	private void initForm() {
		form = new Form(getActivity());
		// Rules are keyed by view id; the name needs at least 3 characters and the message at
		// least 10, so a 9-character message fails with the message error.
		form.addMinLength(R.id.name, Form.FieldType.TEXT, 3, R.string.validation_error_feedback_name);
		form.addRegex(R.id.email, "^[_a-zA-Z0-9-+]+(\\.[_a-zA-Z0-9-+]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{2,8})$", R.string.validation_error_email);
		form.addMinLength(R.id.message, Form.FieldType.TEXT, 10, R.string.validation_error_feedback_message);
	}

	private void initControls(View view) {
		ButterKnife.inject(this, view);
		
		// Set up topic spinner
		topics = new ArrayList<Feedback.Topic>(Arrays.asList(Feedback.Topic.values()));
		adapter = new FeedbackTopicAdapter(getActivity(), android.R.layout.simple_spinner_item, topics);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		topic.setAdapter(adapter);
		
		// Select mobile by default
        int initialSelection = Feedback.Topic.MOBILE.ordinal();
        // Spinner positions follow Topic.values(), so MOBILE's ordinal is its position; the count
        // check prevents an out-of-range selection.
        if (topic.getCount() > initialSelection) {
        	topic.setSelection(initialSelection);
        }
	}
	
	private void initData() {
		if (TaltavioSession.isLoggedIn()) {
			User user = TaltavioSession.getUser();
			name.setText(user.prettyName);
			email.setText(user.username);
		}
	}
	
	/**
	 * Shared by every SendFeedbackTask started here; the progress field holds the dialog so both
	 * the post-execute and the cancel paths can dismiss it.
	 */
	private TaskListener<Void, Feedback> listener = new TaskListener<Void, Feedback>() {

		@Override
		public void onProgressUpdate(Void... values) {}

		@Override
		public void onPreExecute() {
			progress = ProgressDialog.show(getActivity(), null, getString(R.string.dialog_sending_feedback));
		}

		@Override
		public void onPostExecute(Feedback result) {
			ViewHelper.dismiss(progress);
			processResult(result);
		}

		@Override
		public void onCancelled(Feedback result) {
			ViewHelper.dismiss(progress);
		}
	};
	
	@OnClick(R.id.submit)
	protected void submit() {
		ViewHelper.hideKeyboard(message);
		// This fragment is passed as the OnValidatedListener, whose onValidated builds and sends
		// the Feedback.
		form.submit(this);
	}
	
	@Override
	public void onValidated() {
		Feedback feedback = new Feedback();
		feedback.name = FormHelper.getText(name);
		feedback.email = FormHelper.getText(email);
		feedback.body = FormHelper.getText(message);
		// The spinner position is passed as it is; positions line up with the Topic.values() order
		// the adapter was built from.
		feedback.setTopic(topic.getSelectedItemPosition());
		
		SendFeedbackTask task = new SendFeedbackTask();
		task.setListener(listener);
		task.execute(feedback);
	}
	
	@Override
	public NavDrawerItem.ItemType getItemType() {
		return NavDrawerItem.ItemType.FEEDBACK;
	}

}
