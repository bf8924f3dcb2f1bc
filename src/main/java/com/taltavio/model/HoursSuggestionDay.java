/*
 * A day's hours take one of three forms: a list of time blocks, open 24 hours, or closed.
 * setOpen24Hours, setClosed and addBlock keep these forms exclusive by clearing the blocks or the
 * other flag. getBlocksDisplay renders whichever form is present. WeekDay maps three-letter keys
 * and full day names to days.
 */
package com.taltavio.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import us.beacondigital.utils.StringUtils;

/**
 * Represents a DAY in a full weeks worth of suggestions for opening hours.
 *
 */
public class HoursSuggestionDay {
	
	public WeekDay						weekday = WeekDay.MONDAY;
	public List<HoursSuggestionBlock>	blocks = new ArrayList<HoursSuggestionBlock>();
	public boolean						is24Hours = false;
	public boolean						isClosed = false;

	/**
	 * The pattern prints the hour without padding, then the minutes and the half-day marker, for
	 * example 9:30AM.
	 */
	private static final DateTimeFormatter timeFormatter =
			DateTimeFormat.forPattern("h:mma");
	
	//
	// Accessors
	//
	
	public String getBlocksDisplay() {
		String display = null;
		
		// Blocks win over the flags. With no blocks and neither flag set, the result stays null.
		if (blocks != null && !blocks.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (HoursSuggestionBlock b : blocks) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(timeFormatter.print(b.start)).
					append("-").
					append(timeFormatter.print(b.end));
			}
			// Lowercased with Locale.US, so a block from 9:00AM to 5:30PM shows as 9:00am-5:30pm,
			// and several blocks are joined with a comma and a space.
			display = sb.toString().toLowerCase(Locale.US);
		} else if (is24Hours) {
			display = "Open 24 Hours";
		} else if (isClosed) {
			display = "Closed";
		}
		
		return display;
	}
	
	//
	// Static 
	//
	
	public static HoursSuggestionDay create(WeekDay day) {
		HoursSuggestionDay d = new HoursSuggestionDay();
		d.weekday = day;
		return d;
	}

	
	//
	// Methods
	//
	
	public void setOpen24Hours() {
		blocks.clear();
		is24Hours = true;
		isClosed = false;
	}
	
	public void setClosed() {
		blocks.clear();
		isClosed = true;
		is24Hours = false;
	}
	
	/**
	 * Adding a block clears both flags, so a day that was marked closed becomes a day with hours.
	 */
	public void addBlock(HoursSuggestionBlock block) {
		blocks.add(block);
		isClosed = false;
		is24Hours = false;
	}

	
	//
	// Enums
	//
	
	public static enum WeekDay {

		MONDAY	  ( "mon" ),
		TUESDAY	  ( "tue" ),
		WEDNESDAY ( "wed" ),
		THURSDAY  ( "thu" ),
		FRIDAY	  ( "fri" ),
		SATURDAY  ( "sat" ),
		SUNDAY	  ( "sun" );
		
		private String key = null;
		WeekDay(String k) {
			this.key = k;
		}
		public String getKey() { return this.key; }
		
		/**
		 * Matches the key exactly but ignoring case, so TUE gives TUESDAY. Unknown or null keys
		 * return null.
		 */
		public static WeekDay get(String k) {
			WeekDay day = null;
			
			for ( WeekDay d : WeekDay.values()){
				if (d.key.equalsIgnoreCase(k)){
					day = d;
					break;
				}
			}
			
			return day;
		}
		
		/**
		 * Matches by prefix of the lowercased name, so Wednesday or wed both give WEDNESDAY. Null,
		 * empty or unmatched names return null.
		 */
		public static WeekDay getByName(String day)
		{
			WeekDay result = null;
			
			if (!StringUtils.isNullOrEmpty(day)) {
				for ( WeekDay d : WeekDay.values()){
					String k = day.toLowerCase(Locale.US);
		            if (k.startsWith(d.key)) {
						result = d;
						break;
					}
				}
			}
			
			return result;
		}
 	}
}
