/*
 * Parses a JSON array into PriceLevel objects with id, title and restaurant_count, adding only
 * those PriceLevelValidator accepts, in array order. An element that throws is skipped on its own
 * without stopping the loop.
 */
package com.taltavio.model.translators;

import com.taltavio.model.PriceLevel;
import com.taltavio.model.validators.PriceLevelValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class PriceLevelTranslator {

    public static List<PriceLevel> getPriceLevels(JSONArray arr) {

        List<PriceLevel> priceLevels = new ArrayList<>();

        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                PriceLevel priceLevel = getPriceLevel(obj);
                if (PriceLevelValidator.isValid(priceLevel)) {
                    priceLevels.add(priceLevel);
                }

            } catch (Exception e) {
            }
        }

        return priceLevels;
    }

    public static PriceLevel getPriceLevel(JSONObject obj) {

        PriceLevel priceLevel = new PriceLevel();

        priceLevel.id = JSONHelper.getInt(obj, "id");
        priceLevel.title = JSONHelper.getString(obj, "title");
        // No fallback is passed here, unlike restaurants_count in NeighborhoodTranslator, so a
        // missing restaurant_count takes JSONHelper's default for getInt.
        priceLevel.restaurantCount = JSONHelper.getInt(obj, "restaurant_count");

        return priceLevel;
    }
}
