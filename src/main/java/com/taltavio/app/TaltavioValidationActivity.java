/*
 * Base for form screens. A subclass implements validate() by calling the validate overloads for
 * each field and returns whether the form may proceed. Each failed rule appends a localized
 * message to errors. submit, bound to the optional submit button, calls send() when validation
 * passes and otherwise shows the collected messages in a dialog. Value carries the rule argument,
 * either an int (a length, a view id or a radio button id) or a regex string.
 */
package com.taltavio.app;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.OnClick;
import butterknife.Optional;

import com.taltavio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.beacondigital.utils.StringUtils;

public abstract class TaltavioValidationActivity extends TaltavioFragmentActivity 
{
	public enum ValidationRule
	{
		MIN_LENGTH,
		MAX_LENGTH,
		REGEX,
		REGEX_CASE_INSENSITIVE,
		EQUALS, 
		REQUIRED,
		NOT_EQUAL
	}
	
	public enum FieldType
	{
		TEXT,
		RADIO_GROUP
	}
	
	/**
	 * Failure messages in the order the checks ran; the methods here only append to it.
	 */
	protected List<String> errors = new ArrayList<String>();
	
	protected void validate(int elementId, FieldType type, ValidationRule rule, int errorResId)
	{
		// Wraps a null string with the int left at 0, suited to REQUIRED, which reads neither.
		validate(elementId, type, rule, new Value(null), errorResId);
	}
	
	protected void validate(int elementId, FieldType type, ValidationRule rule, String obj, int errorResId)
	{
		validate(elementId, type, rule, new Value(obj), errorResId);
	}

	protected void validate(int elementId, FieldType type, ValidationRule rule, int obj, int errorResId)
	{
		validate(elementId, type, rule, new Value(obj), errorResId);
	}

    /**
     * A missing view or a view of the wrong widget type is skipped without adding an error.
     */
    protected void validate(int elementId, FieldType type, ValidationRule rule, Value obj, int errorResId) 
    {
    	View element = findViewById(elementId);
    	switch (type)
    	{
	    	case TEXT:
	    		if (element != null && element instanceof EditText)
	    		{
	    			// Trimming makes whitespace-only input count as empty for every text rule.
	    			String text = ((EditText)element).getText().toString().trim();
	    			validateText(text, obj, rule, errorResId);
	    		}
	    		break;
	    	case RADIO_GROUP: 
	    		if (element != null && element instanceof RadioGroup)
	    		{
	    			int selection = ((RadioGroup)element).getCheckedRadioButtonId();
	    			// getCheckedRadioButtonId returns -1 when nothing is checked, so NOT_EQUAL
	    			// with -1 flags a group with no selection.
	    			validateRadio(selection, obj, rule, errorResId);
	    		}
	    		break;
    	}
    }
    
    private void validateRadio(int selection, Value value, ValidationRule rule, int errorResId)
	{
    	// Only EQUALS and NOT_EQUAL apply to radio groups; other rules add nothing.
    	switch (rule)
    	{
	    	case EQUALS:
	    		if (selection != value.getInt())
	    		{
	    			errors.add(getString(errorResId));
	    		}
	    		break;
	    	case NOT_EQUAL:
	    		if (selection == value.getInt())
	    		{
	    			errors.add(getString(errorResId));
	    		}
    	}
	}

	private void validateText(String text, Value value, ValidationRule rule, int errorResId)
	{
		switch (rule)
    	{
    		case MIN_LENGTH:
    			// Empty text passes both length rules, so pair them with REQUIRED; e.g. a minimum
    			// of 6 flags "abc" but not "".
    			if (!(StringUtils.isNullOrEmpty(text)) && !(text.length() >= value.getInt()))
    			{
    				errors.add(getString(errorResId));
    			}
    			break;
    		case MAX_LENGTH:
    			if (!(StringUtils.isNullOrEmpty(text)) && !(text.length() <= value.getInt()))
    			{
    				errors.add(getString(errorResId));
    			}
    			break;
    		case REGEX:
    			// String.matches must match the whole text, and empty text always fails.
    			if (StringUtils.isNullOrEmpty(text) || !text.matches(value.getString()))
    			{
    				errors.add(getString(errorResId));
    			}
    			break;
    		case REGEX_CASE_INSENSITIVE:
    			// Lowercases both the text and the pattern with Locale.US before matching.
    			if (StringUtils.isNullOrEmpty(text) || !text.toLowerCase(Locale.US).matches(value.getString().toLowerCase(Locale.US)))
    			{
    				errors.add(getString(errorResId));
    			}
    			break;
    		case EQUALS:
    			// For text EQUALS, the int is the id of another field; its trimmed text must equal
    			// this one, and a missing or non-EditText view leaves otherText null, which fails.
    			int resId = value.getInt();
	    		View otherElement = findViewById(resId);
	    		String otherText = null;

	    		if (otherElement instanceof EditText)
	    		{
	    			otherText = ((EditText)otherElement).getText().toString().trim();
	    		}

    			if (StringUtils.isNullOrEmpty(text) || !text.equals(otherText))
    			{
    				errors.add(getString(errorResId));
    			}
    			
    			break;
    		case REQUIRED:
    			if (StringUtils.isNullOrEmpty(text))
    			{
    				errors.add(getString(errorResId));
    			}
    			break;
    	}
	}

	@Optional @OnClick(R.id.submit)
    protected void submit()
    {
    	if (validate())
    	{
    		send();
    	}
    	else
    	{
    		displayErrors();
    	}
    }

	/**
	 * Must return whether send() may run, typically after running the field checks.
	 */
	protected abstract boolean validate();

	protected abstract void send();

	/**
	 * Joins every message with a newline after each one, or shows only the first; the first-only
	 * path needs at least one error, or errors.get(0) throws IndexOutOfBoundsException.
	 */
	protected void displayErrors()
	{
		String message = null;
		if (displayAllErrors())
		{
			StringBuilder errorString = new StringBuilder();
			for (String str : errors)
			{
				errorString.append(str).append("\n");
			}
			
			message = errorString.toString();
		}
		else
		{
			message = errors.get(0);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.common_errors);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.common_ok), null);
		builder.show();
	}
	
	protected boolean displayAllErrors()
	{
		return true;
	}
	
	protected boolean isValid()
	{
		return errors.size() == 0;
	}
	
	/**
	 * Holds one argument; the unused field keeps its default of 0 or null.
	 */
	private static class Value
	{
		int intValue = 0;
		String stringValue = null;
		
		public Value(int value)
		{
			this.intValue = value;
		}
		
		public Value(String value)
		{
			this.stringValue = value;
		}
		
		public String getString()
		{
			return stringValue;
		}
		
		public int getInt()
		{
			return intValue;
		}
	}
}
