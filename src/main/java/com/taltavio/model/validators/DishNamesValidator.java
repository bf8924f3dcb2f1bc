/*
 * Checks a dish-name collection: it needs a positive restaurant id and must not be empty.
 */
package com.taltavio.model.validators;

import com.taltavio.model.DishNames;

public class DishNamesValidator {
	public static boolean isValid(DishNames dishNames) {
		return dishNames != null 
			&& dishNames.getRestaurantId() > 0 
			&& !dishNames.isEmpty();
	}
}
