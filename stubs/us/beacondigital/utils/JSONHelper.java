/*
 * Stand-in for the us.beacondigital.utils library, which no registry serves: null-safe reads from
 * org.json objects. A null object, a missing key and a JSON null all give the default (null, 0,
 * 0.0, false or the caller's fallback); no method throws JSONException. Written from the app's
 * callers.
 */
package us.beacondigital.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	public static String getString(JSONObject obj, String key) {
		return getString(obj, key, null);
	}

	public static String getString(JSONObject obj, String key, String fallback) {
		if (obj == null || obj.isNull(key))
			return fallback;
		return obj.optString(key, fallback);
	}

	public static int getInt(JSONObject obj, String key) {
		return getInt(obj, key, 0);
	}

	public static int getInt(JSONObject obj, String key, int fallback) {
		return obj == null ? fallback : obj.optInt(key, fallback);
	}

	public static double getDouble(JSONObject obj, String key) {
		return obj == null ? 0.0 : obj.optDouble(key, 0.0);
	}

	public static boolean getBoolean(JSONObject obj, String key) {
		return getBoolean(obj, key, false);
	}

	public static boolean getBoolean(JSONObject obj, String key, boolean fallback) {
		return obj == null ? fallback : obj.optBoolean(key, fallback);
	}

	public static JSONObject getJSONObject(JSONObject obj, String key) {
		return obj == null ? null : obj.optJSONObject(key);
	}

	public static JSONObject getJSONObject(JSONArray arr, int index) {
		return arr == null ? null : arr.optJSONObject(index);
	}

	public static JSONArray getJSONArray(JSONObject obj, String key) {
		return obj == null ? null : obj.optJSONArray(key);
	}

	public static void put(JSONObject obj, String key, Object value) {
		try {
			obj.put(key, value);
		} catch (JSONException e) {
		}
	}
}
