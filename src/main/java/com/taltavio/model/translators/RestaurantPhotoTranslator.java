/*
 * Builds RestaurantPhoto objects with an id, a caption, an image from ImageTranslator and an
 * optional user from UserTranslator, all resolved against a Meta. Arrays are parsed with a
 * validation check on each element, and single photos come from a string using the cached Meta.
 * Menu photos are converted by reparsing their stored JSON and replacing the caption.
 */
package com.taltavio.model.translators;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.cache.GenericGlobalCache;
import com.taltavio.model.MenuPhoto;
import com.taltavio.model.Meta;
import com.taltavio.model.RestaurantPhoto;
import com.taltavio.model.validators.RestaurantPhotoValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class RestaurantPhotoTranslator {

    public static List<RestaurantPhoto> getRestaurantPhotos(JSONArray arr, Meta meta) {

        List<RestaurantPhoto> photos = new ArrayList<>();

        for (int i = 0; i < arr.length(); i++) {

            try {

                JSONObject obj = arr.getJSONObject(i);
                RestaurantPhoto photo = getRestaurantPhoto(obj, meta);

                // Only JSONException is caught per element; any other runtime exception escapes
                // and ends the whole list.
                if (RestaurantPhotoValidator.isValid(photo)) {
                    photos.add(photo);
                }

            } catch (JSONException e) {
            }
        }

        return photos;
    }

    public static RestaurantPhoto getRestaurantPhoto(JSONObject obj, Meta meta) {

        RestaurantPhoto photo = new RestaurantPhoto();

        // A null obj skips setJSON but still reaches the JSONHelper and ImageTranslator calls
        // below.
        if (obj != null) {
            photo.setJSON(obj.toString());
        }

        photo.id = JSONHelper.getInt(obj, "id");
        photo.caption = JSONHelper.getString(obj, "caption");

        photo.image = ImageTranslator.getImage(obj, meta);

        JSONObject user = JSONHelper.getJSONObject(obj, "user");
        if (user != null) {
            photo.user = UserTranslator.getUser(user, meta);
        }

        return photo;
    }

    public static RestaurantPhoto getRestaurantPhoto(String data) {

        RestaurantPhoto photo = null;
        // The string form reads no "meta" key and relies on whatever Meta the cache holds.
        Meta meta = (Meta) GenericGlobalCache.get(GenericGlobalCache.Type.META);

        try {

            JSONObject obj = new JSONObject(data);

            if (obj.has("restaurant_photo")) {
                // Unwraps a {"restaurant_photo": {...}} response; a bare photo object is used as
                // it is.
                obj = JSONHelper.getJSONObject(obj, "restaurant_photo");
            }

            photo = getRestaurantPhoto(obj, meta);

        } catch (JSONException e) {
        }

        // Null when the string is not valid JSON.
        return photo;
    }

    public static List<RestaurantPhoto> getRestaurantPhotos(List<MenuPhoto> menuPhotos) {

        List<RestaurantPhoto> photos = new ArrayList<>();

        // A null list gives an empty result.
        if (menuPhotos != null) {
            for (MenuPhoto menuPhoto : menuPhotos) {

                RestaurantPhoto photo = getRestaurantPhoto(menuPhoto.getJSON());
                // A menu photo whose JSON fails to parse is skipped, so the output can be shorter
                // than the input.
                if (photo == null) {
                    continue;
                }
                // Every converted menu photo gets the same localized label, which replaces any
                // parsed caption.
                photo.caption = Taltavio.get().getString(R.string.label_menu_photo);

                photos.add(photo);
            }
        }

        return photos;
    }
}
