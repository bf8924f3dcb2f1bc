/*
 * Contract for items that carry a date and a friendly text form of it, with a shared formatter for
 * short month, day and year output.
 */
package com.taltavio.model;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public interface HasDate {
    public static DateTimeFormatter defaultDateFormatter = DateTimeFormat.forPattern("MMM d, yyy");
    
	public String getFriendlyDate();
	public DateTime getDate();
}
