/*
 * Validates suggested opening hours: a single block needs a day plus start and end times on
 * half-hour boundaries, and a day collection only needs to be non-empty.
 */
package com.taltavio.model.validators;

import com.taltavio.model.HoursSuggestionBlock;
import com.taltavio.model.HoursSuggestionDays;

public class HoursSuggestionValidator {

	public static boolean isValid(HoursSuggestionBlock hoursByDay) {
		return hoursByDay != null
			&& hoursByDay.day != null
			&& hoursByDay.start != null
			&& hoursByDay.end != null
			&& (hoursByDay.start.getMinuteOfDay() % 30 == 0)
			&& (hoursByDay.end.getMinuteOfDay() % 30 == 0);
	}

	public static boolean isValid(HoursSuggestionDays hoursByDay) {
		return hoursByDay != null && !hoursByDay.isEmpty();
	}
}
