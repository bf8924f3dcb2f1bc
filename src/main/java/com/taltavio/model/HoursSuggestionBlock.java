/*
 * One suggested opening block, made of the weekday it belongs to plus mutable start and end times,
 * with their JSON keys.
 */
package com.taltavio.model;

import org.joda.time.MutableDateTime;

public class HoursSuggestionBlock {

	public HoursSuggestionDay.WeekDay	day;
	public MutableDateTime 		start;
	public MutableDateTime 		end;
	
	
	//
	// Json keys
	//	
	public static class Keys {
		
		public static final String DAY		= "day";
		public static final String START	= "start";
		public static final String END		= "end";
		
	}
}
