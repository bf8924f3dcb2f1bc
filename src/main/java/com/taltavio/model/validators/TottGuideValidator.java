/*
 * A guide needs a positive id, a non-empty title, a valid primary city and a non-empty restaurant
 * list; the restaurants themselves are not validated.
 */
package com.taltavio.model.validators;

import com.taltavio.model.TottGuide;

import us.beacondigital.utils.StringUtils;

public class TottGuideValidator {

    public static boolean isValid(TottGuide guide) {
        return guide != null && guide.id > 0 && !StringUtils.isNullOrEmpty(guide.title) &&
                CityValidator.isValid(guide.primaryCity) && guide.restaurants != null && guide.restaurants.size() > 0;
    }
}
