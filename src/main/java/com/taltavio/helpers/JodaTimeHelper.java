/*
 * Parses date-time strings into Joda DateTime objects, either directly or from a named field of a
 * JSON object. Any parsing exception is swallowed and reported as a null result.
 */
package com.taltavio.helpers;

import org.joda.time.DateTime;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class JodaTimeHelper {

    public static DateTime getDateTime(String input) {
        DateTime dt = null;
        try {
            dt = DateTime.parse(input);
        } catch (Exception ignored) { }
        return dt;
    }

    public static DateTime getDateTime(JSONObject obj, String name) {
        String input = JSONHelper.getString(obj, name);
        return getDateTime(input);
    }

}
