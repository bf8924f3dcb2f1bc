/*
 * Parses cuisines from a JSON array or a single JSON string into Cuisine objects that carry an id,
 * title, restaurant count and their raw JSON. It also picks out the cuisines that a list selection
 * marks as checked.
 */
package com.taltavio.model.translators;

import android.util.SparseBooleanArray;

import com.taltavio.model.Cuisine;
import com.taltavio.model.validators.CuisineValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class CuisineTranslator {
    public static List<Cuisine> getCuisines(JSONArray arr) {
        List<Cuisine> cuisines = new ArrayList<Cuisine>();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                // Non-object elements and cuisines the validator rejects are skipped rather than
                // ending the loop.
                Cuisine cuisine = getCuisine(obj);
                if (CuisineValidator.isValid(cuisine)) {
                    cuisines.add(cuisine);
                }
            } catch (JSONException e) {
                // Do nothing
            }
        }
        return cuisines;
    }

    public static Cuisine getCuisine(String data) {
        Cuisine cuisine = null;
        try {
            JSONObject obj = new JSONObject(data);
            cuisine = getCuisine(obj);
        } catch (Exception e) {
        }
        return cuisine;
    }

    private static Cuisine getCuisine(JSONObject obj) {
        Cuisine cuisine = new Cuisine();
        cuisine.setJSON(obj.toString());
        cuisine.id = JSONHelper.getInt(obj, "id");
        cuisine.title = JSONHelper.getString(obj, "title");
        // The field's current value is supplied as the fallback argument.
        cuisine.restaurantsCount = JSONHelper.getInt(obj, "restaurants_count", cuisine.restaurantsCount);
        return cuisine;
    }

    /**
     * Returns the chosen cuisines in ascending position order, dropping unchecked keys and
     * positions past the end of items; e.g. 2 items with {0:true, 1:false, 3:true} give only item
     * 0.
     */
    public static List<Cuisine> getSelectedCuisines(List<Cuisine> items, SparseBooleanArray selected) {
        List<Cuisine> cuisines = new ArrayList<>();
        if (selected != null && selected.size() > 0 && items != null && !items.isEmpty()) {
            for (int i = 0; i < selected.size(); i++) {
                int position = selected.keyAt(i);
                boolean isChecked = selected.valueAt(i);
                if (position > -1 && isChecked && items.size() > position) {
                    cuisines.add(items.get(position));
                }
            }
        }
        return cuisines;
    }
}
