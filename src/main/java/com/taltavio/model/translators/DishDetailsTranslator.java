/*
 * Parses a dish-details JSON response into a DishDetails and offers helpers that read the result.
 * The string entry point reads the top-level "meta" object, unwraps an optional "dish_details"
 * wrapper, and passes both to the private JSONObject overload. That overload fills the scalar
 * fields and hands each nested photo, comment and review section to its own translator, passing
 * the same Meta to each. getAllReviews merges the review lists into one display order, and the
 * count helpers fall back to zero when the validator rejects the details.
 */
package com.taltavio.model.translators;

import com.taltavio.model.DishDetails;
import com.taltavio.model.HasDate;
import com.taltavio.model.Meta;
import com.taltavio.model.validators.DishDetailsValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class DishDetailsTranslator {

    /**
     * Never returns null: any parse or translation failure is swallowed and the freshly
     * constructed DishDetails is returned, so a failed parse looks the same to callers as an empty
     * dish.
     */
    public static DishDetails getDishDetails(String data) {
        DishDetails dish = new DishDetails();
        try {
            JSONObject obj = new JSONObject(data);
            // Meta is read from the root before unwrapping because "meta" sits beside
            // "dish_details", not inside it.
            JSONObject metaObject = JSONHelper.getJSONObject(obj, "meta");
            Meta meta = MetaTranslator.getMeta(metaObject);
            // Accepts both wrapped and bare payloads; when the wrapper key is absent the root
            // object itself is read as the dish.
            if (obj.has("dish_details")) {
                obj = JSONHelper.getJSONObject(obj, "dish_details");
            }
            dish = getDishDetails(obj, meta);
        } catch (Exception e) {
        }
        return dish;
    }

    /**
     * Each nested section is translated only when its key yields a non-null value; otherwise that
     * field keeps whatever the DishDetails constructor gave it. Note that "critic_reviews" is
     * stored in the reviews field.
     */
    private static DishDetails getDishDetails(JSONObject obj, Meta meta) {
        DishDetails dish = new DishDetails();
        dish.id = JSONHelper.getInt(obj, "id");
        dish.title = JSONHelper.getString(obj, "title");
        dish.slug = JSONHelper.getString(obj, "slug");
        dish.price = JSONHelper.getString(obj, "price");
        dish.description = JSONHelper.getString(obj, "description");
        dish.dishDetailsUrl = JSONHelper.getString(obj, "dish_detail_url");

        JSONObject photo = JSONHelper.getJSONObject(obj, "best_photo");
        if (photo != null) {
            dish.photo = RestaurantPhotoTranslator.getRestaurantPhoto(photo, meta);
        }

        JSONArray photos = JSONHelper.getJSONArray(obj, "restaurant_photos");
        if (photos != null) {
            dish.photos = RestaurantPhotoTranslator.getRestaurantPhotos(photos, meta);
        }

        JSONArray comments = JSONHelper.getJSONArray(obj, "comments");
        if (comments != null) {
            dish.comments = CommentTranslator.getComments(comments, meta, false);
        }

        JSONArray chefReviews = JSONHelper.getJSONArray(obj, "chef_reviews");
        if (chefReviews != null) {
            dish.chefReviews = ChefReviewTranslator.getChefReviews(chefReviews, meta);
        }

        JSONArray criticReviews = JSONHelper.getJSONArray(obj, "critic_reviews");
        if (criticReviews != null) {
            dish.reviews = ReviewTranslator.getReviews(criticReviews, meta);
        }
        return dish;
    }

    /**
     * Builds a new list with all chef reviews first, sorted newest first, followed by comments and
     * critic reviews merged and sorted newest first together. For example, chef reviews dated day
     * 3 and day 7 and a comment dated day 9 come out as 7, 3, 9, so a newer comment still follows
     * every chef review. All three source lists are read directly and must be non-null.
     */
    public static List<HasDate> getAllReviews(DishDetails details) {

        // Comparator that compares objects by date in descending order
        Comparator<HasDate> dateComparator = new Comparator<HasDate>() {
            @Override
            public int compare(HasDate lhs, HasDate rhs) {
                // Passing rhs before lhs reverses natural order, which gives the descending sort;
                // every item must return a non-null date.
                return rhs.getDate().compareTo(lhs.getDate());
            }
        };

        // Separate Chef's reviews and show them on top of every other review
        List<HasDate> combined = new ArrayList<HasDate>();
        List<HasDate> chefReviews = new ArrayList<HasDate>();
        List<HasDate> otherReviews = new ArrayList<HasDate>();
        chefReviews.addAll(details.chefReviews);
        Collections.sort(chefReviews, dateComparator);
        combined.addAll(chefReviews);

        otherReviews.addAll(details.comments);
        otherReviews.addAll(details.reviews);
        Collections.sort(otherReviews, dateComparator);
        combined.addAll(otherReviews);

        return combined;
    }

    public static int getPhotosCount(DishDetails details) {
        int photos = 0;
        // Yields 0 whenever the validator rejects the details, so details.photos is only read
        // after that check passes.
        if (DishDetailsValidator.hasPhotos(details))
            photos = details.photos.size();
        return photos;
    }

    public static int getChefReviewsCount(DishDetails details) {
        int count = 0;
        if (DishDetailsValidator.hasChefReviews(details))
            count = details.chefReviews.size();
        return count;
    }
}
