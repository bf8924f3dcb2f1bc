/*
 * Maps user JSON to a User and builds the account parameters for a request. The string overload
 * reads "meta" and unwraps "user", then hands both to the public JSONObject overload. Callers that
 * already hold a user object and its meta can call that overload directly.
 */
package com.taltavio.model.translators;

import com.taltavio.helpers.JodaTimeHelper;
import com.taltavio.model.Meta;
import com.taltavio.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class UserTranslator {
    /**
     * Returns null when the JSON cannot be parsed or any step before the mapping throws.
     */
    public static User getUser(String s) {
        User user = null;

        try {
            JSONObject obj = new JSONObject(s);
            JSONObject metaObject = JSONHelper.getJSONObject(obj,"meta");
            Meta meta = MetaTranslator.getMeta(metaObject);
            if (obj.has("user")) {
                obj = obj.getJSONObject("user");
            }
            user = getUser(obj, meta);
        }
        catch (Exception ex) {
        }

        return user;
    }

    public static User getUser(JSONObject obj, Meta meta) {
        User user = new User();
        // The raw JSON of the user object is kept on the User.
        user.setJSON(obj.toString());
        user.id = JSONHelper.getInt(obj, "id");
        user.username = JSONHelper.getString(obj, "username");
        user.prettyName = JSONHelper.getString(obj, "pretty_name");
        user.cityId = JSONHelper.getInt(obj, "city_id");
        user.cityState = JSONHelper.getString(obj, "city_state");
        user.commentsCount = JSONHelper.getInt(obj, "comments_count");
        user.createdAt = JodaTimeHelper.getDateTime(obj,"created_at");
        user.userProfileUrl = JSONHelper.getString(obj, "user_profile_url");
        user.isVerified = JSONHelper.getBoolean(obj, "is_verified");
        // The image is built from the same user object, using meta.
        user.image = ImageTranslator.getImage(obj,meta);
        return user;
    }

    /**
     * The email is sent under the "user[username]" key.
     */
    public static Map<String,String> getAccountParams(String email, String password) {
        Map<String,String> params = new HashMap<>();
        params.put("user[username]", email);
        params.put("user[password]", password);
        return params;
    }
}
