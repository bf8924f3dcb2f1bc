/*
 * Collects field rules for a screen and checks them on submit. Every add method wraps its argument
 * in a Value and ends in the six-argument addField, which looks up the error text and stores a
 * FormValidator. submit runs the validators against the form's view when one was given, otherwise
 * against the activity, then either calls the success listener or reports the collected messages.
 */
package com.taltavio.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Form {

	/**
	 * Bit flag; when set, FormValidator lowercases the field text with Locale.US before checking,
	 * but uses the rule's value as given.
	 */
	public static final int FLAG_CASE_INSENSITIVE = 1;

	public static final String EMAIL_REGEX = "^[_a-zA-Z0-9-+]+(\\.[_a-zA-Z0-9-+]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{2,8})$";

	public enum FieldType {
		TEXT
	}

	public enum ValidationRule {
		MIN_LENGTH, MAX_LENGTH, REQUIRED, REGEX, ENDS_WITH, STARTS_WITH, EQUALS, MATCHES_OTHER
	}

	public static interface OnErrorListener {
		public void onError(List<String> errors);
	}
	
	public interface OnValidatedListener {
		public void onValidated();
	}
	
	/**
	 * Tagged rule argument: fromString leaves the int at 0 and fromInt leaves the string null, so
	 * only the getter matching getType is meaningful.
	 */
	public static class Value {
		public enum ValueType {
			NONE, STRING, INTEGER
		}
		
		public static final Value NONE = new Value();

		protected ValueType type = ValueType.NONE;

		private String stringValue = null;

		private int intValue = 0;

		public static Value fromString(String underlying) {
			Value value = new Value();
			value.stringValue = underlying;
			value.type = ValueType.STRING;

			return value;
		}

		public static Value fromInt(int underlying) {
			Value value = new Value();
			value.intValue = underlying;
			value.type = ValueType.INTEGER;

			return value;
		}

		public String getString() {
			return stringValue;
		}

		public int getInt() {
			return intValue;
		}
		
		public Value.ValueType getType() {
			return this.type;
		}
	}
	
	private Activity activity = null;
	
	private View view = null;

	private OnErrorListener formErrorListener = null;

	private List<FormValidator> validators = new ArrayList<FormValidator>();

	/**
	 * Reused across submits: validate clears it first, and the error listener receives this same
	 * list rather than a copy.
	 */
	private List<String> errors = new ArrayList<String>();

	public Form(Activity activity) {
		this.activity = activity;
	}
	
	public Form(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void setFormErrorListener(OnErrorListener listener) {
		this.formErrorListener = listener;
	}

	public void addRegex(int viewId, String pattern, int errorResId) {
		addField(viewId, FieldType.TEXT, ValidationRule.REGEX, pattern,
				errorResId);
	}

	public void addRequired(int viewId, FieldType type, int errorResId) {
		addField(viewId, type, ValidationRule.REQUIRED, 0, Value.NONE,
				errorResId);
	}

	public void addMinLength(int viewId, FieldType type, int length,
			int errorResId) {
		addField(viewId, type, ValidationRule.MIN_LENGTH, 0,
				Value.fromInt(length), errorResId);
	}

	public void addMaxLength(int viewId, FieldType type, int length,
			int errorResId) {
		addField(viewId, type, ValidationRule.MAX_LENGTH, 0,
				Value.fromInt(length), errorResId);
	}

	public void addField(int viewId, FieldType type, ValidationRule rule,
			int value, int errorResId) {
		addField(viewId, type, rule, 0, Value.fromInt(value), errorResId);
	}

	public void addField(int viewId, FieldType type, ValidationRule rule,
			String value, int errorResId) {
		addField(viewId, type, rule, 0, Value.fromString(value), errorResId);
	}

	public void addField(int viewId, FieldType type, ValidationRule rule,
			int flags, String value, int errorResId) {
		addField(viewId, type, rule, flags, Value.fromString(value), errorResId);
	}

	/**
	 * The error text is read here, so a null activity or blank text drops the rule without notice;
	 * with a null activity no rule is ever kept and submit always succeeds.
	 */
	public void addField(int viewId, FieldType type, ValidationRule rule,
			int flags, Value value, int errorResId) {
		String error = null;
		if (activity != null) {
			error = activity.getString(errorResId);
		}
		if (error != null && error.trim().length() > 0) {
			validators.add(new FormValidator(viewId, type, rule, flags, value, error));
		}
	}

	/**
	 * Validate the form. Calls listener.onValidated() if validation passes. If it
	 * fails, pass the errors to the error listener or show the first one in an alert.
	 */
	public boolean submit(OnValidatedListener listener) {
		boolean isValid = validate();

		if (isValid) {
			listener.onValidated();
		} else {
			showErrors(activity);
		}
		
		return isValid;
	}

	/**
	 * An error listener, when set, gets every message; otherwise only the first is shown in an OK
	 * dialog, and nothing is shown without an activity.
	 */
	private void showErrors(Activity a) {
		if (this.formErrorListener != null) {
			formErrorListener.onError(errors);
		} else if (a != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(a);
			
			try {
				// errors is non-empty on this path because validate just returned false; any
				// exception from building or showing the dialog is caught and ignored.
				builder.setMessage(errors.get(0));
				builder.setPositiveButton("OK", null);
				
				builder.show();
			} catch (Exception e) {
				
			}
			
		}
	}

	private boolean validate() {
		errors.clear();

		// Every validator runs even after a failure, so messages appear in the order the rules
		// were added.
		for (FormValidator validator : validators) {
			if (this.view != null) {
				if (!validator.isValid(this.view)) {
					errors.add(validator.getError());
				}
			} else if (!validator.isValid(activity)) {
				errors.add(validator.getError());
			}
		}

		return errors.isEmpty();
	}

	public List<FormValidator> getValidators() {
		return validators;
	}
}
