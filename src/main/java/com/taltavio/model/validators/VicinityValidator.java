/*
 * Reports which lists a Vicinity holds. isValid needs non-empty cuisines, tags, cities and
 * neighborhoods together, while city states, places and restaurant titles are each tested on their
 * own.
 */
package com.taltavio.model.validators;

import com.taltavio.model.City;
import com.taltavio.model.Vicinity;

public class VicinityValidator {

    public static boolean isValid(Vicinity v) {
        return hasCuisines(v) && hasTags(v) && hasCities(v) && hasNeighborhoods(v);
    }

    public static boolean hasCuisines(Vicinity v) {
        return v != null && v.cuisines != null && v.cuisines.size() > 0;
    }

    public static boolean hasTags(Vicinity v) {
        return v != null && v.tags != null && v.tags.size() > 0;
    }

    public static boolean hasCities(Vicinity v) {
        return v != null && v.cities != null && v.cities.size() > 0;
    }

    public static boolean hasCityStates(Vicinity v) {
        return v != null && v.cityStates != null && v.cityStates.size() > 0;
    }

    public static boolean hasNeighborhoods(Vicinity v) {
        return v != null && v.neighborhoods != null && v.neighborhoods.size() > 0;
    }

    public static boolean hasRestaurantTitles(Vicinity v) {
        // Only checks that both lists exist; either of them may be empty.
        return v != null && v.restaurants != null && v.terms != null;
    }

    /**
     * A city matches only when both its id and its title, compared ignoring case, equal those of
     * the given city. The scan stops at the first match, and a vicinity with no cities returns
     * false.
     */
    public static boolean hasCity(Vicinity v, City city) {
        boolean contains = false;

        if(hasCities(v)) {
            for(City c : v.cities) {
                if(c.id == city.id && c.title.equalsIgnoreCase(city.title)) {
                    contains = true;
                    break;
                }
            }
        }

        return contains;
    }

    public static boolean hasPlaces(Vicinity v) {
        return v != null && v.places != null && v.places.size() > 0;
    }

}
