/*
 * Checks that a single restaurant service has a valid URL and non-empty partner and service names,
 * and tells whether a services collection lists any entry of a given type.
 */
package com.taltavio.model.validators;

import com.taltavio.model.RestaurantService;
import com.taltavio.model.RestaurantServices;

import us.beacondigital.utils.StringUtils;

public class RestaurantServiceValidator {

    public static boolean isValid(RestaurantService rs) {
        return rs != null && StringUtils.isValidUrl(rs.url) && !StringUtils.isNullOrEmpty(rs.partner) && !StringUtils.isNullOrEmpty(rs.service);
    }

    public static boolean provides(RestaurantServices services, String service) {
        boolean hasService = false;

        // A null services object yields false before any lookup by type.
        if(services != null) {
            hasService = services.getServicesByType(service).size() > 0;
        }

        return hasService;
    }

}
