/*
 * Validates neighborhood groups by id and title, and checks separately for a non-empty
 * neighborhood list.
 */
package com.taltavio.model.validators;

import com.taltavio.model.NeighborhoodGroup;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class NeighborhoodGroupValidator {

	public static boolean isValid(NeighborhoodGroup group) {
		return group != null 
			&& group.id > 0
			&& !isNullOrEmpty(group.title);
	}

	public static boolean hasNeighborhoods(NeighborhoodGroup group) {
		// Does not require the group to pass isValid; only the neighborhood list is checked.
		return group != null 
			&& group.neighborhoods != null 
			&& group.neighborhoods.size() > 0;
	}
}
