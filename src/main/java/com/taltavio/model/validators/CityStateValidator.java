/*
 * Validates City objects used as city/state entries by title and coordinates. The list overload is
 * true when any single entry passes.
 */
package com.taltavio.model.validators;

import com.taltavio.model.City;

import java.util.List;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class CityStateValidator {

    public static boolean isValid(City cityState) {
        // No id check here. A latitude or longitude of exactly 0 counts as unset, so a city at 0.0
        // on either axis fails.
        return cityState != null && !isNullOrEmpty(cityState.title) && cityState.latitude != 0 && cityState.longitude != 0;
    }

    /**
     * Short-circuits on the first valid entry; a null or empty list gives false.
     */
    public static boolean isValid(List<City> cityStates) {
        if (cityStates != null && cityStates.size() > 0) {
            for (City cityState : cityStates) {
                if (isValid(cityState)) {
                    return true;
                }
            }
        }
        return false;
    }
}
