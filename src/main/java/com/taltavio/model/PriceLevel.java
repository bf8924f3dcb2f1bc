/*
 * A price level entity with the number of restaurants counted at it.
 */
package com.taltavio.model;

public class PriceLevel extends BaseEntity {

	public int	restaurantCount = 0;
	
	/**
	 * Json keys
	 */
	public static class Keys extends BaseEntity.Keys {		
		
		public static final String RestaurantCount = "restaurant_count";
	}
}
