package com.taltavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * Spinner whose click can run an action of the screen (a date or time picker, another activity)
 * instead of opening its dropdown. The closed spinner then shows one text.
 */
public class CustomSpinner extends Spinner {

	public interface PerformClickAction {
		void performClick();
	}

	private PerformClickAction performClickAction;

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPerformClickAction(PerformClickAction action) {
		this.performClickAction = action;
	}

	@Override
	public boolean performClick() {
		if (performClickAction == null)
			return super.performClick();
		performClickAction.performClick();
		return true;
	}

	/** An adapter with the one item the closed spinner shows. */
	public static SpinnerAdapter getSingleItemAdapter(Context context, String text) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new String[] { text });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public static SpinnerAdapter getSingleItemAdapter(Context context, int textResId) {
		return getSingleItemAdapter(context, context.getString(textResId));
	}
}
