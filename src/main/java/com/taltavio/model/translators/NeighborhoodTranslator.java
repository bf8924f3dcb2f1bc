/*
 * Maps JSON to Neighborhood objects with id, title, coordinates and restaurant count, either
 * singly from a string or object or in validated batches from an array. It also extracts
 * neighborhood titles as a list or an array. Batch parsing skips elements that throw or fail
 * NeighborhoodValidator and keeps the rest in order.
 */
package com.taltavio.model.translators;

import com.taltavio.model.Neighborhood;
import com.taltavio.model.validators.NeighborhoodValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class NeighborhoodTranslator {

    public static List<Neighborhood> getNeighborhoods(JSONArray arr) {

        List<Neighborhood> neighborhoods = new ArrayList<>();

        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                Neighborhood neighborhood = getNeighborhood(obj);
                if (NeighborhoodValidator.isValid(neighborhood)) {
                    neighborhoods.add(neighborhood);
                }

            } catch (Exception e) {
            }
        }

        return neighborhoods;
    }

    public static Neighborhood getNeighborhood(String data) {

        // Stays null when the string is not valid JSON, because the parse exception is swallowed.
        Neighborhood neighborhood = null;

        try {
            JSONObject obj = new JSONObject(data);
            neighborhood = getNeighborhood(obj);
        } catch (Exception e) {

        }

        return neighborhood;
    }

    public static Neighborhood getNeighborhood(JSONObject obj) {

        Neighborhood neighborhood = new Neighborhood();

        neighborhood.id = JSONHelper.getInt(obj, "id");
        neighborhood.title = JSONHelper.getString(obj, "title");
        neighborhood.latitude = JSONHelper.getDouble(obj, "lat");
        neighborhood.longitude = JSONHelper.getDouble(obj, "lon");
        // The current field value is passed as the fallback, so a missing restaurants_count keeps
        // the Neighborhood's default instead of overwriting it.
        neighborhood.restaurantsCount = JSONHelper.getInt(obj, "restaurants_count", neighborhood.restaurantsCount);

        return neighborhood;
    }

    public static List<String> getNames(List<Neighborhood> neighborhoods) {

        List<String> names = new ArrayList<>();

        for (Neighborhood neighborhood : neighborhoods) {
            // Titles are copied as they are, including null, one per neighborhood in list order.
            names.add(neighborhood.title);
        }

        return names;
    }

    public static String[] getNamesArray(List<Neighborhood> neighborhoods) {

        // The array length equals the list size, so index i matches the list's index i, and an
        // empty list gives an empty array.
        String[] names = new String[neighborhoods.size()];

        for (int i = 0; i < neighborhoods.size(); i++) {
            names[i] = neighborhoods.get(i).title;
        }

        return names;
    }
}
