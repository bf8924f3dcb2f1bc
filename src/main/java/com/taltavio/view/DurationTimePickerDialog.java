package com.taltavio.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Time picker whose minutes step by minuteInterval (30 gives :00 and :30). The minute wheel holds
 * step indices; the listener and updateTime work in real minutes.
 */
public class DurationTimePickerDialog extends TimePickerDialog {
	private final int minuteInterval;

	public DurationTimePickerDialog(Context context, int theme, OnTimeSetListener callback,
			int hourOfDay, int minute, boolean is24HourView, int minuteInterval) {
		super(context, theme, toRealMinutes(callback, minuteInterval), hourOfDay, minute / minuteInterval, is24HourView);
		this.minuteInterval = minuteInterval;
	}

	private static OnTimeSetListener toRealMinutes(final OnTimeSetListener callback, final int minuteInterval) {
		return new OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				callback.onTimeSet(view, hourOfDay, minute * minuteInterval);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The minute wheel of the spinner-style picker shows one value per step.
		NumberPicker minutes = (NumberPicker) findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
		String[] values = new String[60 / minuteInterval];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.format(Locale.US, "%02d", i * minuteInterval);
		}
		minutes.setMinValue(0);
		minutes.setMaxValue(values.length - 1);
		minutes.setDisplayedValues(values);
	}

	/** Minutes between two steps go down to the earlier step. */
	@Override
	public void updateTime(int hourOfDay, int minuteOfHour) {
		super.updateTime(hourOfDay, minuteOfHour / minuteInterval);
	}
}
