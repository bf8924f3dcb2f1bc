/*
 * Chef review holding a body, the reviewing chef and an already parsed review date.
 */
package com.taltavio.model;

import java.io.Serializable;
import java.util.Locale;

import org.joda.time.DateTime;

public class ChefReview extends BaseWebEntity implements HasDate, Serializable {
	// String Keys
	public static class Keys extends BaseWebEntity.Keys {
		public static final String BODY = "body";
		public static final String CHEF = "chef";
		public static final String REVIEWED_ON = "reviewed_on";
	}
	
	// Instance Data
	public DateTime reviewedOn;
	public String body;
	public Chef chef;

	// Date Helpers
	public String getFriendlyDate() {
		return defaultDateFormatter.print(getDate()).toUpperCase(Locale.US);
	}
	
	public DateTime getDate() {
		// A missing review date is replaced by the epoch, so the formatter in getFriendlyDate
		// never receives null.
		return (reviewedOn != null) ? reviewedOn : new DateTime(0);
	}
}
