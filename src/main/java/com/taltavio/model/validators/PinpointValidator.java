/*
 * A pinpoint is valid with a valid city and neighborhood; hasRestaurant also needs a restaurant
 * that RestaurantValidator accepts.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Pinpoint;

public class PinpointValidator {

    public static boolean isValid(Pinpoint p) {
        return p != null && CityValidator.isValid(p.city) && NeighborhoodValidator.isValid(p.neighborhood);
    }

    public static boolean hasRestaurant(Pinpoint p) {
        return isValid(p) && RestaurantValidator.isValid(p.restaurant);
    }

}
