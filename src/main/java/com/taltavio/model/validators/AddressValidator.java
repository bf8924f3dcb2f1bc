/*
 * Checks that an address object exists and that its street, city and state each pass the
 * isNullOrEmpty check as non-empty.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Address;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class AddressValidator {
	public static boolean isValid(Address address) {
		return address != null
			&& !isNullOrEmpty(address.street)
			&& !isNullOrEmpty(address.city)
			&& !isNullOrEmpty(address.state);
	}
}
