/*
 * Builds the ordered restaurant entries of a guide from a JSON array. Each entry carries a
 * position, a description and a nested restaurant parsed by RestaurantTranslator, and entries the
 * validator rejects are dropped.
 */
package com.taltavio.model.translators;

import com.taltavio.model.GuideRestaurant;
import com.taltavio.model.validators.GuideRestaurantValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class GuideRestaurantTranslator {

    /**
     * arr must be non-null. An element that is not a JSON object throws JSONException and is
     * skipped, so the result can be shorter than arr while keeping the array order of the entries
     * that remain.
     */
    public static List<GuideRestaurant> getRestaurants(JSONArray arr) {
        List<GuideRestaurant> restaurants = new ArrayList<GuideRestaurant>();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                GuideRestaurant restaurant = getTottGuideRestaurant(obj);
                if (GuideRestaurantValidator.isValid(restaurant)) {
                    restaurants.add(restaurant);
                }
            } catch (JSONException e) {
            }
        }
        return restaurants;
    }

    private static GuideRestaurant getTottGuideRestaurant(JSONObject obj) {
        GuideRestaurant guideRestaurant = new GuideRestaurant();
        guideRestaurant.position = JSONHelper.getInt(obj, "position");
        guideRestaurant.description = JSONHelper.getString(obj, "description");

        JSONObject restaurant = JSONHelper.getJSONObject(obj, "restaurant");
        if (restaurant != null) {
            // The nested object is turned back into text because this RestaurantTranslator entry
            // point takes a string, so the restaurant JSON is parsed a second time.
            guideRestaurant.restaurant = RestaurantTranslator.getRestaurant(restaurant.toString());
        }
        return guideRestaurant;
    }
}
