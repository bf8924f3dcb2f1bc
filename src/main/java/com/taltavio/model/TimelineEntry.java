package com.taltavio.model;

import org.joda.time.MutableDateTime;

/**
 * A check-in: which restaurant, on which day, at which meal.
 */
public class TimelineEntry {
	/**
	 * The meal of a check-in. getValue() is the API text ("service" in JSON and post params).
	 */
	public enum Service {
		None(null),
		Breakfast("breakfast"),
		Lunch("lunch"),
		HappyHour("happy_hour"),
		Dinner("dinner"),
		LateNight("late_night");

		private final String value;

		Service(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public int id;
	public Service service = Service.None;
	public MutableDateTime date;
	public Restaurant restaurant;
	public String notes;

	/**
	 * Maps the API text to its Service; None for null or unknown text.
	 */
	public void setService(String value) {
		service = Service.None;
		for (Service s : Service.values()) {
			if (s.value != null && s.value.equals(value)) {
				service = s;
				break;
			}
		}
	}
}
