/*
 * Formats a restaurant's phone string by picking a pattern from a fixed table keyed by country
 * code and exact string length, then cutting the string into groups and inserting them into that
 * pattern. The country comes from the restaurant's city, or failing that from the session
 * pinpoint's city; with no match the phone is returned unformatted.
 */
package com.taltavio.helpers;

import com.taltavio.app.TaltavioSession;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.Restaurant;
import com.taltavio.model.validators.CityValidator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.RestaurantValidator;

import java.util.Locale;

public class PhoneFormatHelper {

	public static class Formatter {
		String country;
		int length;
		String format;
		int[] positions;

		public Formatter(String country, int length, String format, int[] positions) {
			this.country = country;
			this.length = length;
			this.format = format;
			this.positions = positions;
		}

		/**
		 * Each position starts a group that ends where the next one starts, and the last group
		 * runs to the end. For example, US length 11 with positions 1, 4, 7 turns "12345678901"
		 * into "(234) 567-8901", dropping the first character. Exact length matching in
		 * getFormatter keeps the indexes in range.
		 */
		public String format(String phone) {
			String[] parts = new String[positions.length];

			for (int i = 0; i < positions.length; i++) {
				if (i + 1 < positions.length) {
					parts[i] = phone.substring(positions[i], positions[i + 1]);
				} else {
					parts[i] = phone.substring(positions[i]);
				}
			}

			return String.format(Locale.US, format, (Object[])parts);
		}
	};

	/**
	 * Built lazily once; both methods that touch it synchronize on the class.
	 */
	private static Formatter[] formatters = null;

	private static synchronized void initFormats() {
		if (formatters == null) {
			formatters = new Formatter[] {
					new Formatter("AU", 8,  "%s %s", new int[] { 0, 4 }),
					new Formatter("AU", 10, "%s %s %s", new int[] { 0, 2, 6 }),
					new Formatter("IE", 8,  "%s %s", new int[] { 0, 2 }),
					new Formatter("IE", 9,  "(%s) %s %s", new int[] { 0, 2, 5 }),
					new Formatter("IE", 10, "(%s) %s %s", new int[] { 0, 3, 6 }),
					new Formatter("NZ", 7,  "%s %s", new int[] { 0, 3 }),
					new Formatter("NZ", 9,  "(%s) %s %s", new int[] { 0, 2, 5 }),
					new Formatter("UK", 11,  "(%s) %s %s", new int[] { 0, 3, 7 }),
					new Formatter("US", 10,  "(%s) %s-%s", new int[] { 0, 3, 6 }),
					new Formatter("US", 11, "(%s) %s-%s", new int[] { 1, 4, 7 }),
					new Formatter("CA", 10,  "(%s) %s-%s", new int[] { 0, 3, 6 }),
					new Formatter("CA", 11, "(%s) %s-%s", new int[] { 1, 4, 7 }),
			};
		}
	}

	/**
	 * Returns the first entry matching both country and length, or null, which is what an empty
	 * country always gives.
	 */
	public static synchronized Formatter getFormatter(String country, int length) {
		initFormats();

		Formatter result = null;

		for (Formatter f : formatters) {
			if (f.country.equals(country) && f.length == length) {
				result = f;
				break;
			}
		}

		return result;
	}

	/**
	 * A null restaurant gives null, and the country is looked up only when hasPhone passes.
	 */
	public static String getPhoneFormatted (Restaurant restaurant) {
		String result = null;
		
		if (restaurant != null) {
			result = restaurant.phone;
		}

		if (RestaurantValidator.hasPhone(restaurant)) {
			String country = getCountry(restaurant);

			Formatter formatter = getFormatter(country, restaurant.phone.length());
			if (formatter != null) {
				result = formatter.format(restaurant.phone);
			}
		}

		return result;
	}

	private static String getCountry(Restaurant restaurant) {
		String country = "";
		
		if (CityValidator.hasCountry(restaurant.city)) {
			country = restaurant.city.country;
		} else {
			Pinpoint pinpoint = TaltavioSession.getPinpoint();
			if(PinpointValidator.isValid(pinpoint) && CityValidator.hasCountry(pinpoint.city)) {
				country = pinpoint.city.country;
			}
		}
		return country;
	}

}
