/*
 * Validates city details by id and title, and reports whether a valid city has at least one
 * neighborhood group.
 */
package com.taltavio.model.validators;

import com.taltavio.model.CityDetails;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class CityDetailsValidator {

	public static boolean isValid(CityDetails cityDetails) {
		return cityDetails != null 
			&& cityDetails.id > 0 
			&& !isNullOrEmpty(cityDetails.title);
	}

	/**
	 * The list must be non-null and non-empty, and the city itself must pass isValid.
	 */
	public static boolean hasNeighborhoodGroups(CityDetails city) {
		return isValid(city) 
			&& city.neighborhoodGroups != null 
			&& city.neighborhoodGroups.size() > 0;
	}
}
