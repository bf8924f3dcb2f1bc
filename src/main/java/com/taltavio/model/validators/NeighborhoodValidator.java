/*
 * Validates neighborhoods by id and title, checks a list for any valid entry, and checks that
 * coordinates are set.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Neighborhood;

import java.util.List;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class NeighborhoodValidator {

	public static boolean isValid(Neighborhood neighborhood) {
		return neighborhood != null 
			&& neighborhood.id > 0 
			&& !isNullOrEmpty(neighborhood.title);
	}

	/**
	 * Returns at the first valid neighborhood; null, empty or all-invalid lists give false.
	 */
	public static boolean isValid(List<Neighborhood> neighborhoods) {
		if (neighborhoods != null && neighborhoods.size() > 0) {
			for (Neighborhood neighborhood : neighborhoods) {
				if (isValid(neighborhood)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Double.MIN_VALUE, the smallest positive double, marks an unset coordinate here, so a
	 * coordinate of 0 passes, unlike in CityStateValidator.
	 */
	public static boolean hasLocation(Neighborhood neighborhood) {
		return isValid(neighborhood)
			&& neighborhood.latitude	!= Double.MIN_VALUE
			&& neighborhood.longitude	!= Double.MIN_VALUE;
	}
}
