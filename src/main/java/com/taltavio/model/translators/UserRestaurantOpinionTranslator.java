/*
 * Reads a user's opinion of a restaurant from JSON, unwrapping "user_restaurant" when present, and
 * turns it into an Opinion.
 */
package com.taltavio.model.translators;

import com.taltavio.model.Opinion;
import com.taltavio.model.UserRestaurantOpinion;

import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class UserRestaurantOpinionTranslator {
    public static UserRestaurantOpinion getUserRestaurantOpinion(String s) {
        // Stays null when the failure happens before the object is created, for example on invalid
        // JSON.
        UserRestaurantOpinion opinion = null;
        try {
            JSONObject obj = new JSONObject(s);
            if (obj.has("user_restaurant")) {
                obj = JSONHelper.getJSONObject(obj, "user_restaurant");
            }

            JSONObject opinionObj = JSONHelper.getJSONObject(obj, "opinion");
            // -1 is passed to setType when "value" is missing.
            int value = JSONHelper.getInt(opinionObj,"value", -1);
            opinion = new UserRestaurantOpinion();
            opinion.setType(value);
            opinion.opinionId = JSONHelper.getInt(opinionObj,"id");
            opinion.restaurantId = JSONHelper.getInt(opinionObj,"restaurant_id");
            opinion.userId = JSONHelper.getInt(opinionObj,"user_id");
        }
        catch (Exception ex) {

        }
        return opinion;
    }

    /**
     * Only the id and type are copied; the restaurant and user ids are dropped.
     */
    public static Opinion getOpinion(UserRestaurantOpinion uro) {
        Opinion opinion = new Opinion();
        opinion.id = uro.opinionId;
        opinion.type = uro.type;
        return opinion;
    }
}
