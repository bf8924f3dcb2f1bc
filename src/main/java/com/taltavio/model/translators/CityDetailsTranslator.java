/*
 * Parses a city payload into CityDetails, filling the scalar fields and then handing the
 * neighborhood group, cuisine and city state arrays to their own translators. Each of those arrays
 * is optional and leaves its field untouched when absent. getNeighborhoods then flattens the
 * groups of a parsed city into one sorted list.
 */
package com.taltavio.model.translators;

import com.crashlytics.android.Crashlytics;
import com.taltavio.helpers.SortHelper;
import com.taltavio.model.CityDetails;
import com.taltavio.model.Neighborhood;
import com.taltavio.model.NeighborhoodGroup;
import com.taltavio.model.validators.CityDetailsValidator;
import com.taltavio.model.validators.NeighborhoodGroupValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class CityDetailsTranslator {


    public static CityDetails getCityDetails(String data) {
        CityDetails city = null;
        try {
            JSONObject obj = new JSONObject(data);
            // Accepts both a response wrapped as {"city": {...}} and a bare city object; without
            // the key, the root itself is read.
            if (obj.has("city")) {
                obj = JSONHelper.getJSONObject(obj, "city");
            }
            city = getCityDetails(obj);
        } catch (Exception ex) {
            // Any failure, including text that is not JSON, is reported to Crashlytics and leaves
            // the result null.
            Crashlytics.logException(ex);
        }
        return city;
    }

    private static CityDetails getCityDetails(JSONObject obj) {
        CityDetails city = new CityDetails();
        city.setJSON(obj.toString());
        city.id = JSONHelper.getInt(obj, "id");
        city.title = JSONHelper.getString(obj, "title");
        city.state = JSONHelper.getString(obj, "state");
        city.country = JSONHelper.getString(obj, "country");
        city.count = JSONHelper.getInt(obj, "count");
        city.latitude = JSONHelper.getDouble(obj, "lat");
        city.longitude = JSONHelper.getDouble(obj, "lon");
        JSONArray neighborhoodGroups = JSONHelper.getJSONArray(obj, "neighborhood_groups");
        if (neighborhoodGroups != null) {
            city.neighborhoodGroups = NeighborhoodGroupTranslator.getNeighborhoodGroups(neighborhoodGroups);
        }
        JSONArray cuisines = JSONHelper.getJSONArray(obj, "cuisines");
        if (cuisines != null) {
            city.cuisines = CuisineTranslator.getCuisines(cuisines);
        }
        JSONArray cityStates = JSONHelper.getJSONArray(obj, "city_states");
        if (cityStates != null) {
            city.cityStates = CityTranslator.getCityStates(cityStates);
        }
        return city;
    }

    public static List<Neighborhood> getNeighborhoods(CityDetails city) {
        List<Neighborhood> neighborhoods = new ArrayList<Neighborhood>();
        // A city with no groups, or groups with no neighborhoods, contributes nothing, so the
        // result is an empty list rather than null.
        if (CityDetailsValidator.hasNeighborhoodGroups(city)) {
            for (NeighborhoodGroup group : city.neighborhoodGroups) {
                if (NeighborhoodGroupValidator.hasNeighborhoods(group)) {
                    for (Neighborhood neighborhood : group.neighborhoods) {
                        neighborhoods.add(neighborhood);
                    }
                }
            }
        }
        // Sorting comes first and duplicates are then removed by title on the already sorted list.
        SortHelper.alphabetize(neighborhoods);
        SortHelper.removeDuplicatesByTitle(neighborhoods);
        return neighborhoods;
    }

}
