/*
 * Parses opinion responses. The top-level "meta" goes through MetaTranslator first so nested
 * restaurants can be built with it, and each opinion then gets its id, a type from "value" and a
 * restaurant from RestaurantTranslator. fill replaces the contents of a UserOpinions with a
 * freshly parsed list, but only when that list passes OpinionValidator.
 */
package com.taltavio.model.translators;

import com.taltavio.model.Meta;
import com.taltavio.model.Opinion;
import com.taltavio.model.UserOpinions;
import com.taltavio.model.validators.OpinionValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class OpinionTranslator {

    public static List<Opinion> getOpinions(String data) {

        // Stays null when the string is not JSON or lacks an "opinions" array, since getJSONArray
        // throws and the exception is swallowed.
        List<Opinion> opinions = null;

        try {

            JSONObject obj = new JSONObject(data);

            JSONObject metaObject = JSONHelper.getJSONObject(obj, "meta");
            // Meta is resolved before the array so every restaurant shares it; while a valid Meta
            // is cached, this response's meta is ignored.
            Meta meta = MetaTranslator.getMeta(metaObject);

            JSONArray arr = obj.getJSONArray("opinions");

            opinions = getOpinions(arr, meta);

        } catch (Exception e) {
        }

        return opinions;
    }

    private static List<Opinion> getOpinions(JSONArray arr, Meta meta) {
        List<Opinion> opinions = new ArrayList<>();

        for (int i = 0; i < arr.length(); i++) {

            try {

                JSONObject obj = arr.getJSONObject(i);
                Opinion opinion = getOpinion(obj, meta);

                // Only JSONException is caught per element, so any other exception leaves the loop
                // and makes getOpinions(String) return null.
                if (OpinionValidator.isValid(opinion, true)) {
                    opinions.add(opinion);
                }

            } catch (JSONException e) {
            }
        }

        return opinions;
    }

    private static Opinion getOpinion(JSONObject obj, Meta meta) {

        Opinion opinion = new Opinion();
        opinion.setJSON(obj.toString());

        opinion.id = JSONHelper.getInt(obj, "id");
        opinion.setType(JSONHelper.getInt(obj, "value"));

        JSONObject restaurant = JSONHelper.getJSONObject(obj, "restaurant");
        if (restaurant != null) {
            opinion.restaurant = RestaurantTranslator.getRestaurant(restaurant, meta);
        }

        return opinion;
    }

    public static Opinion getOpinion(String data) {

        Opinion opinion = null;

        try {
            JSONObject obj = new JSONObject(data);

            JSONObject metaObject = JSONHelper.getJSONObject(obj, "meta");
            Meta meta = MetaTranslator.getMeta(metaObject);

            // Accepts both a wrapped {"opinion": {...}} response and a bare opinion object.
            if (obj.has("opinion")) {
                obj = obj.getJSONObject("opinion");
            }

            opinion = OpinionTranslator.getOpinion(obj, meta);

        } catch (Exception e) {
        }

        return opinion;
    }

    public static void fill(UserOpinions userOpinions, String data) {

        List<Opinion> opinions = getOpinions(data);

        // The list is cleared only after validation, so a failed or invalid parse keeps the user's
        // previous opinions.
        if (OpinionValidator.isValid(opinions, true)) {
            userOpinions.clear();
            for (Opinion opinion : opinions) {
                userOpinions.add(opinion);
            }
        }
    }

}
