/*
 * A place with a restaurant count, where Integer.MIN_VALUE marks a count that was never set.
 */
package com.taltavio.model;

public class Neighborhood extends Place implements HasRestaurantsCount {

	public int				restaurantsCount = Integer.MIN_VALUE;
	

	//
	// Accessors
	//
	
	public int getRestaurantsCount() {
		return restaurantsCount;
	}
	
	//
	// Json keys
	//
	public static class Keys extends Place.Keys {

		public static final String RESTAURANTS_COUNT	= "restaurants_count";
	}
}
