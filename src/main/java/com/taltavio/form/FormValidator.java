/*
 * Checks one field against one rule. Both isValid methods look the field up by id in a layout or
 * activity and pass it to validate, which fails on a null host, a missing or non-EditText view, or
 * text that is blank after trimming, and otherwise tests the trimmed text against the rule.
 */
package com.taltavio.form;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.taltavio.helpers.Logger;

import java.util.Locale;

public class FormValidator {

	private int viewId = 0;
	private Form.FieldType type = null;
	private Form.ValidationRule rule = null;
	private Form.Value value = null;
	private String error = null;
	private int flags = 0;
	
	public FormValidator(int viewId, Form.FieldType type, Form.ValidationRule rule, int flags, Form.Value value, String error) {
		this.viewId = viewId;
		this.type = type;
		this.rule = rule;
		this.flags = flags;
		this.value = value;
		this.error = error;
	}
	
	/**
	 * True only when all bits of flag are set in flags.
	 */
	public boolean hasFlag(int flag) {
		return (flags & flag) == flag;
	}
	
	public String getError() {
		return error;
	}
	
	public boolean isValid(View layout) {
		boolean isValid = false;
		if (layout != null) {
			isValid = validate(layout.findViewById(viewId));
		}

		return isValid;
	}
	
	public boolean isValid(Activity activity) {
		boolean isValid = false;
		if (activity != null) {
			isValid = validate(activity.findViewById(viewId));
		}
		return isValid;
	}
	
	public boolean validate(View view) {
		boolean isValid = false;
		
		if (view != null) {
			switch (type) {
			case TEXT:
				if (view instanceof EditText) {
					// Trimming comes first, so "  ab " is checked as "ab" of length 2: MIN_LENGTH
					// 3 fails and MAX_LENGTH 2 passes.
					String elementValue = ((EditText) view).getText().toString().trim();
					if (elementValue != null && elementValue.length() > 0) {
						if (hasFlag(Form.FLAG_CASE_INSENSITIVE)) {
							elementValue = elementValue.toLowerCase(Locale.US);
						}
						
						// REQUIRED passes whenever this point is reached; rules without a case
						// here leave the result false.
						switch (rule) {
						case REGEX:
							// The pattern must match the entire text, not just part of it.
							isValid = elementValue.matches(value.getString());
							Logger.d(getClass(), "[isValid:%b] value:%s, text:%s", isValid, value.getString(), elementValue);
							break;
						case MIN_LENGTH:
							if (elementValue.length() >= value.getInt()) {
								isValid = true;
							} else {
								isValid = false;
							}
							break;
						case MAX_LENGTH:
							if (elementValue.length() <= value.getInt()) {
								isValid = true;
							} else {
								isValid = false;
							}
							Logger.d(getClass(), "Text:%s,  len:%d, value:%d, isValid=%b", elementValue, elementValue.length(), value.getInt(), isValid);
							break;
						case ENDS_WITH:
							isValid = elementValue.endsWith(value.getString());
							break;
						case STARTS_WITH:
							isValid = elementValue.startsWith(value.getString());
							break;
						case REQUIRED:
							isValid = true;
							break;
						}
					}
				}
				break;
			}			
		}
		return isValid;
	}
}
