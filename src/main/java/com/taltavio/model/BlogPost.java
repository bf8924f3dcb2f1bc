/*
 * Blog post whose posting time is kept as text and parsed again on each getDate call.
 */
package com.taltavio.model;

import java.util.Locale;

import org.joda.time.DateTime;

public class BlogPost extends BaseWebEntity implements HasDate {
	// String Keys
	public static class Keys extends BaseWebEntity.Keys {
		public static final String BLOG = "blog";
		public static final String POSTED_AT = "posted_at";
	}
	
	// Instance Data
	public Blog blog;
	public String postedAt;

	// Date Helpers
	public String getFriendlyDate() {
		return defaultDateFormatter.print(getDate()).toUpperCase(Locale.US);
	}
	
	public DateTime getDate() {
		DateTime dt;
		// Any exception from parsing postedAt, such as a malformed string, yields the epoch
		// instead of propagating, so getFriendlyDate always has a date to format.
		try {
			dt = DateTime.parse(postedAt);
		} catch (Exception e) {
			dt = new DateTime(0);
		}
		return dt;
	}
}
