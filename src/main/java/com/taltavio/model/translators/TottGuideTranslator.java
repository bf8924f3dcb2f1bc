/*
 * Builds a TottGuide from response JSON, unwrapping "tott_guide" when present. The top-level
 * "meta" goes to the photo translator, and the city, photo and restaurant list are set only when
 * their JSON is present. On any exception the guide is returned with only the fields filled so
 * far, never null.
 */
package com.taltavio.model.translators;

import com.taltavio.model.Meta;
import com.taltavio.model.TottGuide;

import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class TottGuideTranslator {
    public static TottGuide getTottGuide(String s) {
        TottGuide tottGuide = new TottGuide();
        try {
            JSONObject obj = new JSONObject(s);
            JSONObject metaObject = JSONHelper.getJSONObject(obj,"meta");
            Meta meta = MetaTranslator.getMeta(metaObject);
            if (obj.has("tott_guide")) {
                // Unlike the other lookups, this uses the org.json getter directly; it runs only
                // after has() confirms the key exists.
                obj = obj.getJSONObject("tott_guide");
            }
            tottGuide.id = JSONHelper.getInt(obj, "id");
            tottGuide.title = JSONHelper.getString(obj, "title");
            tottGuide.description = JSONHelper.getString(obj, "description");
            tottGuide.followersCount = JSONHelper.getInt(obj, "followers_count");

            JSONObject primaryCity = JSONHelper.getJSONObject(obj, "primary_city");
            if (primaryCity!=null) {
                tottGuide.primaryCity = CityTranslator.getCity(primaryCity);
            }

            JSONObject restaurantPhoto = JSONHelper.getJSONObject(obj,"restaurant_photo");
            if (restaurantPhoto!=null) {
                tottGuide.restaurantPhoto = RestaurantPhotoTranslator.getRestaurantPhoto(restaurantPhoto,meta);
            }

            // Restaurants are read from "list_restaurants", and this mapping does not receive
            // meta.
            JSONArray restaurants = JSONHelper.getJSONArray(obj,"list_restaurants");
            if (restaurants!=null) {
                tottGuide.restaurants = GuideRestaurantTranslator.getRestaurants(restaurants);
            }
        }
        catch (Exception ex) {
        }
        return tottGuide;
    }
}
