/*
 * Accepts a place that is non-null, has a positive id and has a non-empty title.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Place;

import us.beacondigital.utils.StringUtils;

public class PlaceValidator {

    public static boolean isValid(Place p) {
        return p != null && p.id > 0 && !StringUtils.isNullOrEmpty(p.title);
    }

}
