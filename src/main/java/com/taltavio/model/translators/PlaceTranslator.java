/*
 * Parses a JSON array into Place objects with id, title and coordinates, keeping only those
 * PlaceValidator accepts, in array order. An element that is not an object throws inside the loop
 * and is skipped without stopping the rest.
 */
package com.taltavio.model.translators;

import com.taltavio.model.Place;
import com.taltavio.model.validators.PlaceValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class PlaceTranslator {

    public static List<Place> getPlaces(JSONArray arr) {

        List<Place> places = new ArrayList<>();

        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                Place place = getPlace(obj);
                if (PlaceValidator.isValid(place)) {
                    places.add(place);
                }

            } catch (Exception e) {
            }
        }

        return places;
    }

    /**
     * Fields are copied directly with no checks here, so this can return a Place with missing
     * values and callers must validate.
     */
    public static Place getPlace(JSONObject obj) {

        Place place = new Place();

        place.id = JSONHelper.getInt(obj, "id");
        place.title = JSONHelper.getString(obj, "title");
        place.latitude = JSONHelper.getDouble(obj, "lat");
        place.longitude = JSONHelper.getDouble(obj, "lon");

        return place;
    }
}
