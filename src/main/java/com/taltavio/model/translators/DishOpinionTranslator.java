/*
 * Converts dish opinions between JSON, database cursor rows and form POST parameters. The string
 * parsers unwrap an optional "dish_opinion" key and copy fields into DishOpinion, keeping the
 * parsed JSON on each object. The list parser keeps only the opinions the validator reports as
 * liked. Parse failures are logged to Crashlytics, and a default object is returned instead of
 * null.
 */
package com.taltavio.model.translators;

import android.database.Cursor;

import com.crashlytics.android.Crashlytics;
import com.taltavio.helpers.CursorHelper;
import com.taltavio.model.DishOpinion;
import com.taltavio.model.DishOpinions;
import com.taltavio.model.validators.DishOpinionValidator;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class DishOpinionTranslator {

	/**
	 * The TreeMap keeps the parameters sorted by key. Only the vote and the dish title are sent,
	 * using bracketed nested-form key names.
	 */
	public static Map<String, String> getPostParams(DishOpinion opinion) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("dish_opinion[vote]", opinion.getVoteValue());
		params.put("dish_opinion[dish_title]", opinion.dishTitle);
		return params;
	}

    public static DishOpinion getDishOpinion(String data) {
        DishOpinion opinion = new DishOpinion();
        // The whole input is stored first, so if parsing fails the returned default opinion still
        // carries the raw payload.
        opinion.setJSON(data);
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("dish_opinion")) {
                obj = JSONHelper.getJSONObject(obj, "dish_opinion");
            }
            // On success this replaces the default object; the new one holds only the unwrapped
            // inner JSON, not the original string.
            opinion = getDishOpinion(obj);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return opinion;
    }

    private static DishOpinion getDishOpinion(JSONObject obj) {
        DishOpinion opinion = new DishOpinion();
        opinion.setJSON(obj.toString());

        opinion.id = JSONHelper.getInt(obj, "id");
        opinion.restaurantId = JSONHelper.getInt(obj, "restaurant_id");
        opinion.userId = JSONHelper.getInt(obj, "user_id");
        opinion.vote = JSONHelper.getInt(obj, "vote");
        opinion.dishSlug = JSONHelper.getString(obj, "dish_slug");
        opinion.dishTitle = JSONHelper.getString(obj, "dish_title");
        opinion.description = JSONHelper.getString(obj, "description");
        return opinion;
    }

    public static DishOpinions getDishOpinions(String data) {
        DishOpinions opinions = new DishOpinions();
        try {
            JSONObject obj = new JSONObject(data);
            // Here "dish_opinion" is read as an array at the root, whereas the single-opinion
            // parser treats the same key as an object wrapper.
            JSONArray arr = JSONHelper.getJSONArray(obj, "dish_opinion");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = JSONHelper.getJSONObject(arr, i);
                    DishOpinion opinion = getDishOpinion(o);
                    if (DishOpinionValidator.isLiked(opinion)) {
                        // Each liked opinion overwrites restaurantId, so the collection ends up
                        // with the id of the last liked entry. If no opinion is liked, it keeps
                        // its default.
                        opinions.restaurantId = opinion.restaurantId;
                        opinions.add(opinion);
                    }
                }
            }
        } catch (Exception ex) {
            // An exception partway through the loop ends it, but the opinions already added are
            // kept.
            Crashlytics.logException(ex);
        }
        return opinions;
    }

    /**
     * Fills only the id, restaurant id and title, reading the id from the "dish_opinion_id"
     * column. Vote, user and description keep their defaults.
     */
    public static DishOpinion getDishOpinion(Cursor cursor) {
        DishOpinion opinion = new DishOpinion();
        opinion.id = CursorHelper.getInt(cursor, "dish_opinion_id");
        opinion.restaurantId = CursorHelper.getInt(cursor, "restaurant_id");
        opinion.dishTitle = CursorHelper.getString(cursor, "dish_title");
        return opinion;
    }
}
