/*
 * Converts a JSON object keyed by three-letter day names into Hours. Each day's Slots flags
 * breakfast, lunch, dinner and late service, and each of the seven days gets its own Slots even
 * when that day is absent from the JSON.
 */
package com.taltavio.model.translators;

import com.taltavio.model.Hours;

import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class RestaurantHoursTranslator {

    public static Hours getHours(JSONObject outer) {

        Hours hours = new Hours();

        hours.monday = getSlots(outer, hours, "mon");
        hours.tuesday = getSlots(outer, hours, "tue");
        hours.wednesday = getSlots(outer, hours, "wed");
        hours.thursday = getSlots(outer, hours, "thu");
        hours.friday = getSlots(outer, hours, "fri");
        hours.saturday = getSlots(outer, hours, "sat");
        hours.sunday = getSlots(outer, hours, "sun");

        return hours;
    }

    private static Hours.Slots getSlots(JSONObject outer, Hours hours, String day) {

        // Slots is an inner class, so it must be created through the owning Hours instance.
        Hours.Slots slots = hours.new Slots();

        JSONObject inner = JSONHelper.getJSONObject(outer, day);
        // A missing day leaves all four flags at the Slots defaults; note that "am" maps to
        // breakfast and "pm" to dinner.
        if (inner != null) {
            slots.breakfast = JSONHelper.getBoolean(inner, "am");
            slots.lunch = JSONHelper.getBoolean(inner, "lunch");
            slots.dinner = JSONHelper.getBoolean(inner, "pm");
            slots.late = JSONHelper.getBoolean(inner, "late");
        }

        return slots;
    }
}
