/*
 * Validates a city by positive id and title, with a country check layered on top.
 */
package com.taltavio.model.validators;

import com.taltavio.model.City;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class CityValidator {

	public static boolean isValid(City city) {
		return city != null && city.id > 0 && !isNullOrEmpty(city.title);
	}

	public static boolean hasCountry(City city) {
		// Country only counts when the city is otherwise valid.
		return isValid(city) && !isNullOrEmpty(city.country);
	}
}
