/*
 * Validates guides by id, title and a real type, checks a Guides collection for any valid guide,
 * and gates restaurant access on a valid guide.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Guide;
import com.taltavio.model.Guides;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class GuideValidator {

	public static boolean isValid(Guide guide) {
		return guide != null 
			&& guide.id > 0 
			&& !isNullOrEmpty(guide.title)
			&& guide.guideType != Guide.Type.None;
	}

	/**
	 * Iterates Guides directly and returns at the first valid guide; null or empty gives false.
	 */
	public static boolean isValid (Guides guides) {
		if (guides != null && guides.size() > 0) {
			for (Guide guide : guides) {
				if (isValid(guide)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The restaurant list must be non-null and non-empty on a guide that passes isValid.
	 */
	public static boolean hasRestaurants(Guide guide) {
		return isValid(guide) && guide.restaurants != null && guide.restaurants.size() > 0;
	}
}
