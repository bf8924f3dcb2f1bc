/*
 * Converts a JSON array of chef reviews into ChefReview objects, each with an optional nested Chef
 * whose avatar URL is turned into an image by ImageTranslator using the shared Meta. An exception
 * while reading one element drops only that element, and reviews the validator rejects are dropped
 * as well.
 */
package com.taltavio.model.translators;

import com.taltavio.helpers.JodaTimeHelper;
import com.taltavio.model.Chef;
import com.taltavio.model.ChefReview;
import com.taltavio.model.Meta;
import com.taltavio.model.validators.ChefReviewValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;
import us.beacondigital.utils.StringUtils;

public class ChefReviewTranslator {
    public static List<ChefReview> getChefReviews(JSONArray arr, Meta meta) {
        List<ChefReview> reviews = new ArrayList<ChefReview>();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                ChefReview review = getChefReview(obj, meta);
                if (ChefReviewValidator.isValid(review)) {
                    reviews.add(review);
                }
            } catch (Exception e) {
                // Do nothing
            }
        }
        return reviews;
    }

    private static ChefReview getChefReview(JSONObject obj, Meta meta) {
        ChefReview review = new ChefReview();
        review.id = JSONHelper.getInt(obj, "id");
        review.body = JSONHelper.getString(obj, "body");
        review.url = JSONHelper.getString(obj, "url");
        review.reviewedOn = JodaTimeHelper.getDateTime(obj, "reviewed_on");
        JSONObject chef = JSONHelper.getJSONObject(obj, "chef");
        if (chef != null) {
            review.chef = getChef(chef, meta);
        }
        return review;
    }

    private static Chef getChef(JSONObject obj, Meta meta) {
        Chef chef = new Chef();
        chef.id = JSONHelper.getInt(obj, "id");
        chef.name = JSONHelper.getString(obj, "name");
        chef.restaurants = JSONHelper.getString(obj, "restaurants");
        chef.url = JSONHelper.getString(obj, "url");
        String avatar = JSONHelper.getString(obj, "avatar_image_url");
        // The avatar is built only for a non-empty URL, so a chef without one keeps avatar unset
        // instead of getting an image made from an empty string.
        if (!StringUtils.isNullOrEmpty(avatar)) {
            chef.avatar = ImageTranslator.getImage(avatar, meta);
        }
        return chef;
    }
}
