/*
 * Carries the restaurant given at construction in a public field that callers can also reassign.
 */
package com.taltavio.events;

import com.taltavio.model.Restaurant;

public class InsideRestaurantFoundEvent {
	public Restaurant restaurantFound = null;
	
	public InsideRestaurantFoundEvent(Restaurant restaurant) {
		restaurantFound = restaurant;
	}
}
