package com.taltavio.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A user-submitted restaurant suggestion. Its fields are sent as form parameters in the
 * suggestion[...] namespace.
 */
public class RestaurantSuggestion extends BaseEntity {
	public static final int DEFAULT_PRICE = 0;

	public static class Keys extends BaseEntity.Keys {

		/**
		 * Namespaces a field name, so "title" becomes "suggestion[title]".
		 */
		private static String getParamKey(final String inner) {
			return String.format(Locale.US, "suggestion[%s]", inner);
		}

		public static final String PARAM_TITLE = getParamKey("title");

		public static final String PARAM_ADDRESS = getParamKey("address");

		public static final String PARAM_CITY_STATE_SLUG = getParamKey("city_state_slug");

		public static final String PARAM_PRICE = getParamKey("price");

		public static final String PARAM_PHONE = getParamKey("phone");

		public static final String PARAM_CUISINES_ADD = getParamKey("cuisine_titles_add");

		public static final String PARAM_CUISINES_REMOVE = getParamKey("cuisine_titles_remove");

		public static final String PARAM_HOURS_ATTRS = getParamKey("restaurant_hours_attributes");

		/**
		 * Hours blocks are indexed. Formatting with index 2 gives
		 * "suggestion[restaurant_hours_attributes][2][day]", and start and end follow the same
		 * pattern.
		 */
		public static final String PARAM_HOURS_BLOCK_DAY_FORMAT = PARAM_HOURS_ATTRS + "[%d][day]";

		public static final String PARAM_HOURS_BLOCK_START_FORMAT = PARAM_HOURS_ATTRS + "[%d][start]";

		public static final String PARAM_HOURS_BLOCK_END_FORMAT = PARAM_HOURS_ATTRS + "[%d][end]";

		public static final String PARAM_EMAIL = getParamKey("email");

		public static final String PARAM_LATITUDE = getParamKey("lat");

		public static final String PARAM_LONGITUDE = getParamKey("lon");

	}

	/**
	 * The city state slug
	 */
	public String city;

	/**
	 * The address of this restaurant
	 */
	public String address;

	/**
	 * The price of this restaurant
	 */
	public int price = DEFAULT_PRICE;

	/**
	 * The phone number of this restaurant
	 */
	public String phone;

	/**
	 * The user email
	 */
	public String userEmail;

	/**
	 * The geo point of this restaurant
	 */
	public LatLng latLng;

	/**
	 * The cuisines associated with this restaurant
	 */
	public List<Cuisine> cuisines = new ArrayList<Cuisine>();

	/**
	 * The hours by day for this suggestion
	 */
	public HoursSuggestionDays hoursByDay = new HoursSuggestionDays();

	/**
	 * Adds a cuisine unless one with the same title is already present
	 *
	 * @param cuisine The cuisine to add
	 */
	public void addCuisine(Cuisine cuisine) {
		boolean cuisinePresent = false;
		for(Cuisine c1 : cuisines) {
			// Titles are compared case-insensitively, so "Thai" and "THAI" are duplicates and the
			// first one added is kept. Titles already in the list must be non-null.
			if(c1.title.equalsIgnoreCase(cuisine.title)) {
				cuisinePresent = true;
				break;
			}
		}

		if(!cuisinePresent) {
			cuisines.add(cuisine);
		}
	}

}
