/*
 * Builds Tag objects from JSON and picks the tags marked in a list selection. getTags and
 * getTag(String) both map through the private getTag(JSONObject), but only getTags drops tags that
 * TagValidator rejects.
 */
package com.taltavio.model.translators;

import android.util.SparseBooleanArray;

import com.taltavio.model.Tag;
import com.taltavio.model.validators.TagValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class TagTranslator {
    public static List<Tag> getTags(JSONArray arr) {
        List<Tag> tags = new ArrayList<>();
        // An element that is not a JSON object is skipped silently by the empty catch.
        for (int i=0; i<arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                Tag tag = getTag(obj);
                if (TagValidator.isValid(tag))
                    tags.add(tag);
            }
            catch (JSONException ex) {
            }
        }
        return tags;
    }

    /**
     * Returns null if the string is not valid JSON; the validator is not applied here.
     */
    public static Tag getTag(String s) {
        Tag tag = null;
        try {
            JSONObject obj = new JSONObject(s);
            tag = getTag(obj);
        }
        catch (Exception ex) {
        }
        return tag;
    }

    private static Tag getTag(JSONObject obj) {
        Tag tag = new Tag();
        // Keeps the raw JSON text on the tag next to the parsed fields.
        tag.setJSON(obj.toString());

        tag.id = JSONHelper.getInt(obj,"id");
        tag.title = JSONHelper.getString(obj,"title");
        // When "restaurants_count" is missing, the tag's own initial count is used as the
        // fallback.
        tag.restaurantsCount = JSONHelper.getInt(obj,"restaurants_count", tag.restaurantsCount);
        return tag;
    }

    /**
     * Keys of the selection are list positions. Only checked positions inside the list are kept,
     * in ascending key order. With items of size 3 and selection {0:true, 2:false, 5:true}, only
     * item 0 is returned. Null or empty input gives an empty list.
     */
    public static List<Tag> getSelectedTags(List<Tag> items, SparseBooleanArray selected) {
        List<Tag> tags = new ArrayList<>();
        if (selected!=null && selected.size()>0 && items!=null && !items.isEmpty()) {
            for (int i=0; i<selected.size(); i++) {
                int position = selected.keyAt(i);
                boolean isChecked = selected.valueAt(i);
                if (position>-1 && isChecked) {
                    if (items.size()>position) {
                        tags.add(items.get(position));
                    }
                }
            }
        }
        return tags;
    }
}
