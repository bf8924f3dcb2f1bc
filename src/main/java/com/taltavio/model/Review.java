package com.taltavio.model;

import java.io.Serializable;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * The review for a particular restaurant
 */
public class Review extends BaseWebEntity implements HasDate, Serializable {
	public static class Keys extends BaseWebEntity.Keys {
		public static final String Body = "body";

		public static final String ReviewSite = "review_site";

		public static final String ReviewedOn = "reviewed_on";
	}

	/**
	 * The body of the review
	 */
	public String body;

	/**
	 * The site where this review is from
	 */
	public ReviewSite reviewSite;

	/**
	 * When this review was created
	 */
	public String reviewedOn;

	@Override
	public String getFriendlyDate() {
		// Uppercased with Locale.US so the result does not depend on the device locale.
		return defaultDateFormatter.print(getDate()).toUpperCase(Locale.US);
	}

	/**
	 * Parses the date of the review and returns a datetime object
	 */
	@Override
	public DateTime getDate() {
		DateTime dateTime;
		// reviewedOn is parsed as ISO-8601. If parsing fails for any reason, the date falls back
		// to the epoch, so formatting never throws.
		try {
			dateTime = DateTime.parse(this.reviewedOn);
		} catch (Exception e) {
			dateTime = new DateTime(0L);
		}
		return dateTime;
	}
}
