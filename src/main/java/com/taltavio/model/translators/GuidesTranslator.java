/*
 * Parses guides, either a list under "guides" or a single guide wrapped under one of three type
 * keys, into Guide models. Each guide gets its scalar fields and then optional nested parts: a
 * celebrity with photo, a user, a restaurant photo, a primary city and its restaurant list. Each
 * nested part is delegated to its translator using the Meta read from the response root. Unlike
 * the other translators here, the string entry points return null on any failure.
 */
package com.taltavio.model.translators;

import com.taltavio.model.Celebrity;
import com.taltavio.model.Guide;
import com.taltavio.model.Guides;
import com.taltavio.model.Meta;
import com.taltavio.model.validators.GuideValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class GuidesTranslator {

    /**
     * arr must be non-null. Non-object elements and guides the validator rejects are skipped, and
     * the rest keep their array order.
     */
    public static Guides getGuides(JSONArray arr, Meta meta) {
        Guides guides = new Guides();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                Guide guide = getGuide(obj, meta);
                if (GuideValidator.isValid(guide)) {
                    guides.add(guide);
                }
            } catch (JSONException e) {
            }
        }
        return guides;
    }

    /**
     * Stores the element's own JSON on the guide. Each nested part is built only when its key
     * yields a non-null object or array; otherwise that field keeps the Guide default.
     */
    public static Guide getGuide(JSONObject obj, Meta meta) {
        Guide guide = new Guide();
        guide.setJSON(obj.toString());

        guide.id = JSONHelper.getInt(obj, "id");
        guide.title = JSONHelper.getString(obj, "title");
        guide.description = JSONHelper.getString(obj, "description");
        guide.restaurantsCount = JSONHelper.getInt(obj, "restaurants_count");
        guide.followersCount = JSONHelper.getInt(obj, "followers_count");
        guide.setGuideType(JSONHelper.getString(obj, "type"));

        JSONObject celebrity = JSONHelper.getJSONObject(obj, "celebrity");
        if (celebrity != null)
            guide.celebrity = getCelebrity(celebrity, meta);

        JSONObject user = JSONHelper.getJSONObject(obj, "user");
        if (user != null)
            guide.user = UserTranslator.getUser(user, meta);

        JSONObject restaurantPhoto = JSONHelper.getJSONObject(obj, "restaurant_photo");
        if (restaurantPhoto != null)
            guide.restaurantPhoto = RestaurantPhotoTranslator.getRestaurantPhoto(restaurantPhoto, meta);

        JSONObject primaryCity = JSONHelper.getJSONObject(obj, "primary_city");
        if (primaryCity != null)
            guide.primaryCity = CityTranslator.getCity(primaryCity);

        JSONArray restaurants = JSONHelper.getJSONArray(obj, "list_restaurants");
        if (restaurants != null)
            guide.restaurants = GuideRestaurantTranslator.getRestaurants(restaurants);

        return guide;
    }

    /**
     * Both the caption and the image come from the same "celebrity_photo" object, and
     * ImageTranslator reads that object's "image_url" to build the image.
     */
    private static Celebrity getCelebrity(JSONObject obj, Meta meta) {
        Celebrity celebrity = new Celebrity();
        celebrity.id = JSONHelper.getInt(obj, "id");
        celebrity.name = JSONHelper.getString(obj, "name");
        celebrity.bio = JSONHelper.getString(obj, "bio");

        JSONObject celebrityPhoto = JSONHelper.getJSONObject(obj, "celebrity_photo");
        if (celebrityPhoto != null) {
            celebrity.photoCaption = JSONHelper.getString(celebrityPhoto, "caption");
            celebrity.image = ImageTranslator.getImage(celebrityPhoto, meta);
        }
        return celebrity;
    }

    /**
     * Returns null rather than an empty Guides when the data fails to parse or lacks "guides",
     * because obj.getJSONArray throws for a missing key and the catch leaves guides at null.
     */
    public static Guides getGuides(String data) {
        Guides guides = null;
        try {
            JSONObject obj = new JSONObject(data);
            JSONObject metaObject = JSONHelper.getJSONObject(obj, "meta");
            Meta meta = MetaTranslator.getMeta(metaObject);
            JSONArray arr = obj.getJSONArray("guides");
            guides = getGuides(arr, meta);
        } catch (Exception e) {
        }
        return guides;
    }

    /**
     * Returns null on any failure.
     */
    public static Guide getGuide(String data) {
        Guide guide = null;
        try {
            JSONObject obj = new JSONObject(data);
            JSONObject metaObject = JSONHelper.getJSONObject(obj, "meta");
            Meta meta = MetaTranslator.getMeta(metaObject);
            // The wrapper keys are checked in this fixed order and the first one present wins. If
            // none is present, the root object itself is parsed as the guide.
            if (obj.has("celebrity_guide")) {
                obj = obj.getJSONObject("celebrity_guide");
            } else if (obj.has("user_list")) {
                obj = obj.getJSONObject("user_list");
            } else if (obj.has("spoon_guide")) {
                obj = obj.getJSONObject("spoon_guide");
            }
            guide = getGuide(obj, meta);
        } catch (Exception e) {

        }
        return guide;
    }

}
