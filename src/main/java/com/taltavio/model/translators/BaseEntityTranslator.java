/*
 * Turns JSON into BaseEntity subclasses, and turns lists of those entities plus a list-view
 * selection into titles, joined strings, chosen items or checked flags. Both getEntities and
 * getEntity(String) funnel into getEntity(JSONObject), which builds the instance by reflection, so
 * any subclass parsed here gets only the shared fields filled: the raw JSON, id and title. The
 * selection helpers treat the keys of a SparseBooleanArray as positions in the item list, so both
 * must describe the same list in the same order.
 */
package com.taltavio.model.translators;

import android.util.SparseBooleanArray;

import com.taltavio.model.BaseEntity;
import com.taltavio.model.validators.BaseEntityValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class BaseEntityTranslator {
    /**
     * Elements that are not JSON objects raise JSONException and are skipped, as are entities the
     * validator rejects; the result is never null, only empty when nothing survives.
     */
    public static <T extends BaseEntity> List<T> getEntities(JSONArray arr, Class<T> type) {
        List<T> entities = new ArrayList<T>();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                T entity = getEntity(obj, type);
                if (BaseEntityValidator.isValid(entity)) {
                    entities.add(entity);
                }
            } catch (JSONException e) {
                // Do nothing
            }
        }
        return entities;
    }

    /**
     * Returns null when the text is not a JSON object, because the parse exception is swallowed
     * and entity keeps its initial null.
     */
    public static <T extends BaseEntity> T getEntity(String data, Class<T> type) {
        T entity = null;
        try {
            JSONObject obj = new JSONObject(data);
            entity = getEntity(obj, type);
        } catch (Exception e) {
        }
        return entity;
    }

    public static <T extends BaseEntity> T getEntity(JSONObject obj, Class<T> type) {
        T entity = null;
        try {
            // Reflection needs an accessible no-argument constructor on type; when it is missing
            // or hidden, the exception is swallowed and null is returned.
            entity = type.newInstance();
            entity.setJSON(obj.toString());
            entity.id = JSONHelper.getInt(obj, "id");
            entity.title = JSONHelper.getString(obj, "title");
        } catch (InstantiationException | IllegalAccessException e) {
        }
        return entity;
    }

    public static String[] getTitles(List<? extends BaseEntity> entities) {
        String[] titles = new String[entities.size()];
        for (int i = 0; i < entities.size(); i++) {
            titles[i] = entities.get(i).title;
        }
        return titles;
    }

    /**
     * Items come out in the array's ascending key order, with unchecked entries and positions past
     * the end of items dropped; e.g. 3 items with {0:true, 2:false, 4:true} give only item 0.
     */
    public static List<BaseEntity> getCheckedItems(List<? extends BaseEntity> items, SparseBooleanArray selected) {
        List<BaseEntity> entities = new ArrayList<>();
        if (selected != null && selected.size() > 0 && items != null && !items.isEmpty()) {
            for (int i = 0; i < selected.size(); i++) {
                int position = selected.keyAt(i);
                boolean isChecked = selected.valueAt(i);
                if (position > -1 && isChecked && items.size() > position) {
                    entities.add(items.get(position));
                }
            }
        }
        return entities;
    }

    public static String getDelimitedTitles(List<BaseEntity> entities, String delimiter) {
        StringBuilder sb = new StringBuilder();
        if (entities != null) {
            for (BaseEntity entity : entities) {
                sb.append(entity.title);
                sb.append(delimiter);
            }
        }
        // Every title is followed by the delimiter, so the trailing one is cut here; e.g. "A" and
        // "B" with ", " build "A, B, " (6 chars), which shrinks to "A, B".
        if (sb.length() > 0) {
            sb.setLength(sb.length() - delimiter.length());
        }
        return sb.toString();
    }

    public static String getDelimitedIds(List<BaseEntity> entities, String delimiter) {
        StringBuilder sb = new StringBuilder();
        if (entities != null) {
            for (BaseEntity entity : entities) {
                sb.append(entity.id);
                sb.append(delimiter);
            }
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - delimiter.length());
        }
        return sb.toString();
    }

    /**
     * Returns null, not an empty array, when either input is null or empty; otherwise the length
     * matches items, e.g. 3 items and {1:true, 5:true} give [false, true, false], with key 5
     * ignored.
     */
    public static boolean[] getMultiChoiceCheckedItems(List<? extends BaseEntity> items, SparseBooleanArray selected) {
        boolean[] checked = null;
        if (items != null && items.size() > 0 && selected != null && selected.size() > 0) {
            checked = new boolean[items.size()];
            for (int i = 0; i < selected.size(); i++) {
                int position = selected.keyAt(i);
                if (position > -1 && position < checked.length) {
                    checked[position] = selected.valueAt(i);
                }
            }

        }
        return checked;
    }
}
