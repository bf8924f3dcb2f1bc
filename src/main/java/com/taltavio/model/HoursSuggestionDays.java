/*
 * Maps each weekday to its suggested hours, sorted in enum order with Monday first unless a
 * comparator is supplied.
 */
package com.taltavio.model;

import java.util.Comparator;
import java.util.TreeMap;

import com.taltavio.model.HoursSuggestionDay.WeekDay;

public class HoursSuggestionDays extends TreeMap<WeekDay,HoursSuggestionDay> {

	public HoursSuggestionDays(){};
	
	public HoursSuggestionDays(Comparator<WeekDay> comparator) {
		super(comparator);
	}

}
