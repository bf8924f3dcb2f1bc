/*
 * Cuisine entity reporting its number of restaurants through HasRestaurantsCount.
 */
package com.taltavio.model;

public class Cuisine extends BaseEntity implements HasRestaurantsCount {
	// String Keys
	public static class Keys extends BaseEntity.Keys {
		public static final String RestaurantsCount = "restaurants_count";
	}
	
	// Instance Data
	public int restaurantsCount = Integer.MIN_VALUE;
	
	// Constructors
	public Cuisine() {
		super();
	}
	
	public Cuisine(String title) {
		super(title);
	}
	
	// Restaurants Count Methods
	public int getRestaurantsCount() {
		// A count that was never assigned reads back as Integer.MIN_VALUE, not 0.
		return this.restaurantsCount;
	}
}
