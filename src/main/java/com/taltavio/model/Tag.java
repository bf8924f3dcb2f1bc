package com.taltavio.model;

/**
 * A restaurant feature. Same shape as Cuisine.
 */
public class Tag extends BaseEntity implements HasRestaurantsCount {
	// String Keys
	public static class Keys extends BaseEntity.Keys {
		public static final String RestaurantsCount = "restaurants_count";
	}

	// Instance Data
	public int restaurantsCount = Integer.MIN_VALUE;

	// Constructors
	public Tag() {
		super();
	}

	// Restaurants Count Methods
	public int getRestaurantsCount() {
		// Integer.MIN_VALUE means the count is unknown.
		return this.restaurantsCount;
	}
}
