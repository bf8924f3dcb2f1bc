/*
 * Turns timeline-entry JSON into TimelineEntry objects, and turns one entry into form parameters
 * for posting. Both parsers read "meta" first and pass it to RestaurantTranslator for the nested
 * restaurant. getEntries keeps only the entries that TimelineEntryValidator accepts, and
 * getPostParams writes the date through the date-only formatter.
 */
package com.taltavio.model.translators;

import com.taltavio.model.Meta;
import com.taltavio.model.TimelineEntries;
import com.taltavio.model.TimelineEntry;
import com.taltavio.model.validators.TimelineEntryValidator;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class TimelineEntryTranslator {
    /**
     * The year is padded to four digits and the month and day to two, joined by hyphens, with no
     * time part.
     */
    protected static final DateTimeFormatter dateFormatterDateOnly = new DateTimeFormatterBuilder()
            .appendYear(4, 4).appendLiteral("-")
            .appendMonthOfYear(2).appendLiteral("-")
            .appendDayOfMonth(2).toFormatter();

    public static TimelineEntries getEntries(String s) {
        TimelineEntries entries = new TimelineEntries();
        // Any exception, such as a missing array or a bad date, ends the loop. Entries already
        // added are kept and the rest are lost, so the result may be empty but is never null.
        try {
            JSONObject obj = new JSONObject(s);
            JSONObject metaObject = JSONHelper.getJSONObject(obj,"meta");
            Meta meta = MetaTranslator.getMeta(metaObject);
            JSONArray arr = JSONHelper.getJSONArray(obj, "timeline_entries");
            for (int i=0; i<arr.length(); i++) {
                JSONObject entryObj = arr.getJSONObject(i);
                TimelineEntry entry = getEntry(entryObj, meta);
                if (TimelineEntryValidator.isValid(entry)) {
                    entries.add(entry);
                }
            }
        }
        catch (Exception ex) {
        }
        return entries;
    }

    /**
     * Exceptions from parsing are not caught here; they reach getEntries, which then stops.
     */
    private static TimelineEntry getEntry(JSONObject obj, Meta meta) {
        TimelineEntry entry = new TimelineEntry();
        entry.id = JSONHelper.getInt(obj, "id");
        entry.setService(JSONHelper.getString(obj, "service"));
        // MutableDateTime.parse expects ISO text and throws on anything else.
        entry.date = MutableDateTime.parse(JSONHelper.getString(obj, "ate_on"));
        entry.restaurant = RestaurantTranslator.getRestaurant(JSONHelper.getJSONObject(obj,"restaurant"), meta);
        entry.notes = JSONHelper.getString(obj, "notes");
        return entry;
    }

    /**
     * entry.date and entry.service must be non-null, or this throws. The bracketed names nest each
     * value under "timeline_entry".
     */
    public static Map<String,String> getPostParams(TimelineEntry entry) {
        Map<String,String> params = new HashMap<>();
        params.put("timeline_entry[ate_on]", dateFormatterDateOnly.print(entry.date));
        params.put("timeline_entry[service]", entry.service.getValue());
        params.put("timeline_entry[notes]", entry.notes);
        return params;
    }

    /**
     * Returns null only if the failure happens before the entry is created. A failure after that
     * returns a partly filled entry.
     */
    public static TimelineEntry getEntry(String s) {
        TimelineEntry entry = null;
        try {
            JSONObject obj = new JSONObject(s);
            JSONObject metaObject = JSONHelper.getJSONObject(obj,"meta");
            Meta meta = MetaTranslator.getMeta(metaObject);
            // Accepts both the wrapped form and a bare entry object.
            if (obj.has("timeline_entry")) {
                obj = JSONHelper.getJSONObject(obj,"timeline_entry");
            }
            entry = new TimelineEntry();
            entry.id = JSONHelper.getInt(obj, "id");
            entry.setService(JSONHelper.getString(obj, "service"));
            entry.date = MutableDateTime.parse(JSONHelper.getString(obj, "ate_on"));
            entry.restaurant = RestaurantTranslator.getRestaurant(JSONHelper.getJSONObject(obj,"restaurant"), meta);
            entry.notes = JSONHelper.getString(obj, "notes");
        }
        catch (Exception ex) {
        }
        return entry;
    }
}
