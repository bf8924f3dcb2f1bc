/*
 * Wraps a single private SharedPreferences file with typed save and get overloads and a set of key
 * constants. Every call fetches that file through the app context from ServiceLocator, so that
 * context must be available before any use. Each save writes one key and commits at once. Getters
 * return a default when the key is absent, and remove deletes any number of keys in one commit.
 */
package com.taltavio.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;

public class SharedPrefsController {
    /**
     * Name of the preferences file; all keys below share it, so each constant must be unique
     * across groups.
     */
    private static final String PREFS_KEY = "Taltavio.SharedPreferences";

    public static final String API_META_OBJECT = "Api.Meta.Object";

    public static final String FIRST_RUN = "First.Run";

    public static final String INSTALL_DATE = "Install.Date";
    public static final String SESSION_COOKIE = "Session.Cookie";
    public static final String SESSION_USER_OBJECT = "Session.User";
    public static final String SESSION_LAST_PAUSED = "Session.Activity.LastPaused";

    /**
     * Latitude and longitude are saved as floats and read back by SessionLocationHelper with a
     * Float.MIN_VALUE default as the "not stored" marker.
     */
    public static final String LOCATION_LATITUDE = "Location.Latitude";
    public static final String LOCATION_LONGITUDE = "Location.Longitude";
    public static final String LOCATION_PROVIDER = "Location.Provider";
    public static final String LOCATION_LAST_SAVED = "Location.LastSaved";

    public static final String INSIDE_RESTAURANT_LAST_CHECKED = "Location.Inside.Check";

    public static final String FILTER_DISTANCE = "Filter.Distance";
    public static final String FILTER_SORT = "Filter.Sort";



    public static final String FILTER_PRICE_LEVEL_1 = "Filter.PriceLevel.1";
    public static final String FILTER_PRICE_LEVEL_2 = "Filter.PriceLevel.2";
    public static final String FILTER_PRICE_LEVEL_3 = "Filter.PriceLevel.3";
    public static final String FILTER_PRICE_LEVEL_4 = "Filter.PriceLevel.4";

    public static final String SHOW_PHOTOS_IN_LISTS = "RestaurantLists.ShowPhotos";

    public static final String NON_USER_DISH_VOTES = "DishOpinion.LoggedOut.RestaurantIds";

    public static final String GCM_LAST_APP_VERSION   = "GCM.LastRegisteredAppVersion";
    public static final String GCM_REGISTRATION_ID    = "GCM.RegistrationID";

    public static final String NEARBY_OVERLAY_GUIDE_VIEWED = "Nearby.OverlayGuide.Viewed";

    public static final String GLOBAL_ENV_HOST = "UrlBuilder.GlobalEnvironment.Host";

    // migration
    public static final String MIGRATION_APP_RAMPDOWN = "Migration.RampDown";
    public static final String MIGRATION_APP_INACTIVE = "Migration.AppInactive";
    public static final String MIGRATION_DISABLE_UGC = "Migration.DisableUGC";


    public static void save(final String key, final String value) {
        SharedPreferences prefs = ServiceLocator.getAppContext().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    public static void save(final String key, final float value) {
        SharedPreferences prefs = ServiceLocator.getAppContext().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void save(final String key, final int value) {
        SharedPreferences prefs = ServiceLocator.getAppContext().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void save(final String key, final long value) {
        SharedPreferences prefs = ServiceLocator.getAppContext().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void save(final String key, final boolean value) {
        SharedPreferences prefs = ServiceLocator.getAppContext().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean has(String key) {
        // An empty string counts as absent; this reads the key as a string, so a key saved with
        // another type makes SharedPreferences throw ClassCastException.
        return !StringUtils.isNullOrEmpty(ServiceLocator.getAppContext().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE).getString(key, null));
    }

    public static String getString(String key) {
        // Returns null when the key is absent.
        return ServiceLocator.getAppContext().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE).getString(key, null);
    }

    public static float getFloat(String key) {
        // NaN never equals itself, so callers must test the result with Float.isNaN.
        return getFloat(key, Float.NaN);
    }

    public static float getFloat(String key, float defValue) {
        SharedPreferences prefs = ServiceLocator.getAppContext().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException when a key was saved under another type, so
        // each key must be saved and read with one type.
        return prefs.getFloat(key, defValue);
    }

    public static long getLong(String key) {
        // A default of 0 cannot be told apart from a stored 0.
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences prefs = ServiceLocator.getAppContext().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        return prefs.getLong(key, defValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences prefs = ServiceLocator.getAppContext().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        return prefs.getInt(key, defValue);
    }

    public static Boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * The primitive result is autoboxed, so the returned Boolean is never null.
     */
    public static Boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = ServiceLocator.getAppContext().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    public static void remove(String ... keys) {
        SharedPreferences prefs = ServiceLocator.getAppContext().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A null or empty argument removes nothing, but an empty edit is still committed.
        if (keys != null && keys.length > 0) {
            for(String key : keys) {
                editor.remove(key);
            }
        }
        editor.commit();
    }


}
