/*
 * Holds a restaurant's services and looks them up by service type, ignoring case.
 */
package com.taltavio.model;

import java.util.ArrayList;

public class RestaurantServices extends ArrayList<RestaurantService> {

	public RestaurantService getServiceByType(String typeKey) {
		for (RestaurantService rs : this) {
			// typeKey must be non-null; the first match in list order wins, or null when none
			// matches.
			if (typeKey.equalsIgnoreCase(rs.service)) {
				return rs;
			}
		}
		return null;
	}

	public RestaurantServices getServicesByType(String typeKey) {
		RestaurantServices matches = new RestaurantServices();
		for (RestaurantService rs : this) {
			if (typeKey.equalsIgnoreCase(rs.service)) {
				matches.add(rs);
			}
		}
		return matches;
	}
}
