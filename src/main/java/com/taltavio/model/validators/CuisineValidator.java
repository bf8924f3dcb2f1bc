/*
 * Validates cuisines by title only; the list overload is true when any single cuisine passes.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Cuisine;

import java.util.List;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class CuisineValidator {

	public static boolean isValid(Cuisine cuisine) {
		// No id check, so a cuisine with only a title is valid.
		return cuisine != null 
			&& !isNullOrEmpty(cuisine.title);
	}

	/**
	 * Returns at the first valid cuisine; null, empty or all-invalid lists give false.
	 */
	public static boolean isValid(List<Cuisine> cuisines) {
		if (cuisines != null && cuisines.size() > 0) {
			for (Cuisine cuisine : cuisines) {
				if (isValid(cuisine)) {
					return true;
				}
			}
		}
		return false;
	}
}
