/*
 * Turns a JSON array of groups into NeighborhoodGroup objects with id, title, coordinates and
 * nested neighborhoods parsed by NeighborhoodTranslator. Groups that fail validation or whose
 * element is not an object are skipped, so the result can be shorter than the array.
 */
package com.taltavio.model.translators;

import com.taltavio.model.NeighborhoodGroup;
import com.taltavio.model.validators.NeighborhoodGroupValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class NeighborhoodGroupTranslator {

    public static List<NeighborhoodGroup> getNeighborhoodGroups(JSONArray arr) {

        List<NeighborhoodGroup> neighborhoodGroups = new ArrayList<>();

        for (int i = 0; i < arr.length(); i++) {
            // An exception on one element drops only that element and the loop continues; for
            // example, a three-element array whose index 1 is a string yields at most two groups.
            try {
                JSONObject obj = arr.getJSONObject(i);
                NeighborhoodGroup neighborhoodGroup = getNeighborhoodGroup(obj);
                if (NeighborhoodGroupValidator.isValid(neighborhoodGroup)) {
                    neighborhoodGroups.add(neighborhoodGroup);
                }

            } catch (Exception e) {
            }
        }

        return neighborhoodGroups;
    }

    public static NeighborhoodGroup getNeighborhoodGroup(JSONObject obj) {

        NeighborhoodGroup neighborhoodGroup = new NeighborhoodGroup();

        neighborhoodGroup.id = JSONHelper.getInt(obj, "id");
        neighborhoodGroup.title = JSONHelper.getString(obj, "title");
        neighborhoodGroup.latitude = JSONHelper.getDouble(obj, "lat");
        neighborhoodGroup.longitude = JSONHelper.getDouble(obj, "lon");

        JSONArray neighborhoods = JSONHelper.getJSONArray(obj, "neighborhoods");
        // Without a neighborhoods array, the field keeps whatever default NeighborhoodGroup gives
        // it.
        if (neighborhoods != null) {
            // Nested neighborhoods are filtered by NeighborhoodValidator on their own, apart from
            // whether the group itself is valid.
            neighborhoodGroup.neighborhoods = NeighborhoodTranslator.getNeighborhoods(neighborhoods);
        }

        return neighborhoodGroup;
    }
}
