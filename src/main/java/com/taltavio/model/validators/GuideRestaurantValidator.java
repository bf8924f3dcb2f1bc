/*
 * A guide entry is valid when present and its wrapped restaurant passes RestaurantValidator.
 */
package com.taltavio.model.validators;

import com.taltavio.model.GuideRestaurant;

public class GuideRestaurantValidator {

	public static boolean isValid(GuideRestaurant restaurant) {
		return restaurant != null 
			&& RestaurantValidator.isValid(restaurant.restaurant);
	}
}
