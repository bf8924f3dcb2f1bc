/*
 * Keeps process-wide session state in static fields: the signed-in user and session cookie, the
 * current coordinates, the chosen vicinity and pinpoint, and restaurant-list display choices.
 * Loading the class restores the login from shared preferences, clears the opinion cache and
 * recovery files, and reads the photos preference. The location setters write coordinates through
 * to preferences, and updateLocationSync pulls a system fix and raises the vicinity-update flag.
 * The vicinity and pinpoint getters can ask SessionLocationHelper to recover missing values. Every
 * login change also clears RestaurantOpinionCache.
 */
package com.taltavio.app;

import android.app.AlarmManager;
import android.location.Location;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.taltavio.R;
import com.taltavio.cache.RestaurantOpinionCache;
import com.taltavio.helpers.LocationFinder;
import com.taltavio.helpers.Logger;
import com.taltavio.helpers.SessionLocationHelper;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.User;
import com.taltavio.model.Vicinity;
import com.taltavio.model.translators.CookieTranslator;
import com.taltavio.model.translators.UserTranslator;
import com.taltavio.model.validators.CookieValidator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.UserValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.cookie.Cookie;

import us.beacondigital.utils.StringUtils;

public class TaltavioSession {

    public static final String SESSION_ID_KEY = "_taltavio_session";
    /**
     * Fallback coordinates that getLocationAsLatLng returns while no valid location is set.
     */
    private static final double DEFAULT_SEATTLE_LATITUDE = 47.6060;
    private static final double DEFAULT_SEATTLE_LONGITUDE = -122.3290;
    /**
     * Three hours in milliseconds (3 × 3,600,000 = 10,800,000), the window isLocationDataCurrent
     * accepts since the last setLastAccessed call.
     */
    private static final long ACCESS_LOCATION_TIMEOUT_MILLIS = AlarmManager.INTERVAL_HOUR * 3;

    private static User user = null;
    private static Vicinity vicinity;
    private static Pinpoint pinpoint;
    private static Cookie sessionCookie = null;
    /**
     * Non-null only when the current coordinates came from a system Location; persistLocation
     * saves its provider, and updateLocationSync compares fix times against it.
     */
    private static Location lastSavedSystemLocation = null;
    /**
     * NaN in either coordinate means no location has been set; isLocationValid tests for this.
     */
    private static double latitude = Double.NaN;
    private static double longitude = Double.NaN;
    private static int cityId = 0;
    /**
     * Stays at Long.MIN_VALUE until setLastAccessed runs, so isLocationDataCurrent is false before
     * then.
     */
    private static long lastAccessed = Long.MIN_VALUE;
    private static boolean showPhotosInLists = true;

    /**
     * Pairs each list-item layout resource with the string resource for its display label.
     */
    public static enum RestaurantListItemLayout {

        ORIGINAL_TILE(R.layout.grid_item_restaurant, R.string.label_grid_item_restaurant),
        CONDENSED(R.layout.grid_item_restaurant_condensed, R.string.label_grid_item_restaurant_condensed),
        TIGHT(R.layout.grid_item_restaurant_tight, R.string.label_grid_item_restaurant_tight),
        SMALL(R.layout.grid_item_restaurant_small, R.string.label_grid_item_restaurant_small);

        private int layoutResId;
        private int labelResId;

        RestaurantListItemLayout(int resId, int labelResId) {
            this.layoutResId = resId;
            this.labelResId = labelResId;
        }

        public int getLayout() {
            return this.layoutResId;
        }

        /**
         * Resolves the label through the application's resources at each call, so it follows the
         * current resource configuration.
         */
        public String getName() {
            return Taltavio.get().getResources().getString(labelResId);
        }
    }

    /**
     * TIGHT is used until selectRestaurantListItemLayout picks another value.
     */
    private static RestaurantListItemLayout restaurantListItemLayout = RestaurantListItemLayout
            .TIGHT;
    /**
     * Atomic so that a flag set by updateLocationSync on a background thread is visible to other
     * threads.
     */
    private static AtomicBoolean isVicinityUpdateRequired = new AtomicBoolean(false);

    static {
        // Restores the login only when the stored user is verified and the stored cookie is valid;
        // otherwise both keys are removed so a half login never survives a restart.
        String userJson = SharedPrefsController.getString("Session.User");
        String cookieJson = SharedPrefsController.getString("Session.Cookie");

        User tempUser = UserTranslator.getUser(userJson);
        Cookie tempCookie = CookieTranslator.getCookie(cookieJson);

        if (UserValidator.isVerified(tempUser) && CookieValidator.isValid(tempCookie)) {
            user = tempUser;
            sessionCookie = tempCookie;
        } else {
            SharedPrefsController.remove("Session.User", "Session.Cookie");
        }

        // Runs once per class load, so every fresh process starts with an empty opinion cache and
        // no recovery files.
        RestaurantOpinionCache.clear();
        SessionLocationHelper.deleteRecoveryFiles();

        // get user prefs for restaurant list displays
        showPhotosInLists = SharedPrefsController.getBoolean("RestaurantLists.ShowPhotos",
                                                             showPhotosInLists);
    }

    /**
     * Records the fix as lastSavedSystemLocation, so persistLocation saves its provider and later
     * fixes are compared against its time.
     */
    public static void setLocation(Location loc) {
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
        lastSavedSystemLocation = loc;

        persistLocation();
    }

    /**
     * Clears lastSavedSystemLocation, so persistLocation removes the saved provider and
     * updateLocationSync without deepScan leaves these coordinates in place.
     */
    public static void setLocation(LatLng loc) {
        latitude = loc.latitude;
        longitude = loc.longitude;
        lastSavedSystemLocation = null;

        persistLocation();
    }

    /**
     * Synchronously update the session location from Android location services. It is recommended
     * that this method be called from the background service threads.
     *
     * @param deepScan true if it always tries to grab a location
     */
    public static void updateLocationSync(boolean deepScan) {
        // Without deepScan, a refresh is attempted only when the current coordinates came from a
        // system fix.
        boolean update = deepScan || lastSavedSystemLocation != null;

        if (update) {
            Location loc = LocationFinder.getLocationSync();

            if (loc != null) {
                // Accepts only a strictly newer fix: with a saved time of 1000, a fix at 900 or
                // 1000 is ignored and one at 1001 replaces it and raises the vicinity-update flag.
                update = lastSavedSystemLocation == null || loc.getTime() > lastSavedSystemLocation
                        .getTime();

                if (update) {
                    setLocation(loc);
                    setVicinityUpdateRequired(true);
                }
            }
        }
    }

    /**
     * Coordinates are stored as float, so precision beyond about seven significant digits is lost;
     * the save time is written on every call.
     */
    private static void persistLocation() {
        SharedPrefsController.save("Location.Latitude", (float) latitude);
        SharedPrefsController.save("Location.Longitude", (float) longitude);

        if (lastSavedSystemLocation != null) {
            SharedPrefsController.save("Location.Provider", lastSavedSystemLocation.getProvider());
        } else {
            SharedPrefsController.remove("Location.Provider");
        }

        SharedPrefsController.save("Location.LastSaved", System.currentTimeMillis());
    }

    public static void setCityId(int id) {
        cityId = id;
    }

    public static int getCityId() {
        return cityId;
    }

    /**
     * Returns null while no valid location is set; otherwise it formats four decimals with
     * Locale.US so the separator is always '.', e.g. 47.60621 becomes "47.6062".
     */
    public static String getLatitude() {
        String latitudeString = null;

        if (isLocationValid()) {
            latitudeString = String.format(Locale.US, "%.4f", latitude);
        }

        return latitudeString;
    }

    public static String getLongitude() {
        String longitudeString = null;

        if (isLocationValid()) {
            longitudeString = String.format(Locale.US, "%.4f", longitude);
        }

        return longitudeString;
    }

    public static boolean isLocationDataCurrent() {
        boolean isLocationDataValid = isLocationValid();
        // Example: accessed two hours ago gives true, four hours ago gives false, and
        // Long.MIN_VALUE always gives false.
        boolean isLocationDataCurrent = lastAccessed
                >= System.currentTimeMillis() - ACCESS_LOCATION_TIMEOUT_MILLIS;

        return isLocationDataValid && isLocationDataCurrent;
    }

    public static boolean isLocationValid() {
        return !Double.isNaN(latitude) && !Double.isNaN(longitude);
    }

    public static LatLng getLocationAsLatLng() {
        return getLocationAsLatLng(false);
    }

    /**
     * Three cases: invalid gives the fallback point, truncated rounds each coordinate to four
     * decimals, and otherwise the raw values are used.
     */
    public static LatLng getLocationAsLatLng(boolean truncated) {
        LatLng location;

        if (!isLocationValid()) {
            location = new LatLng(DEFAULT_SEATTLE_LATITUDE, DEFAULT_SEATTLE_LONGITUDE);
        } else if (truncated) {
            // Parsing the formatted strings rounds the values (47.60619 becomes 47.6062); the
            // strings are non-null here because the location was checked as valid.
            double lat = Double.parseDouble(getLatitude());
            double lon = Double.parseDouble(getLongitude());
            location = new LatLng(lat, lon);
        } else {
            location = new LatLng(latitude, longitude);
        }

        Logger.v(TaltavioSession.class, "getLocationAsLatLng: %s", location.toString());

        return location;
    }

    /**
     * Validity is not checked, so an unset location yields NaN coordinates; the provider name is
     * fixed and no fix time is set.
     */
    public static Location getLocation() {
        Location location = new Location("Taltavio");
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        return location;
    }

    /**
     * Requires both a valid user and a non-empty cookie value; a cookie with an empty value counts
     * as logged out.
     */
    public static boolean isLoggedIn() {
        return UserValidator.isValid(user) && !StringUtils.isNullOrEmpty(getSessionId());
    }

    private static String getSessionId() {
        String sessionId = null;

        if (sessionCookie != null && !StringUtils.isNullOrEmpty(sessionCookie.getValue())) {
            sessionId = sessionCookie.getValue();
        }

        return sessionId;
    }

    /**
     * The user must be non-null because its JSON is saved at once; the opinion cache is cleared
     * whenever the signed-in user changes.
     */
    public static void setUserSession(User u, Cookie cookie) {
        user = u;
        sessionCookie = cookie;

        SharedPrefsController.save("Session.User", user.getJSON());
        SharedPrefsController.save("Session.Cookie", CookieTranslator.serialize(sessionCookie));

        RestaurantOpinionCache.clear();
    }

    public static User getUser() {
        return user;
    }

    public static void clearUserSession() {
        user = null;
        sessionCookie = null;

        SharedPrefsController.remove("Session.Cookie", "Session.User");

        RestaurantOpinionCache.clear();
    }

    /**
     * The nearby label is always first; the neighborhood and city titles are added only for a
     * valid pinpoint, so the list has one or three entries.
     */
    public static List<String> getLocationFilterNames() {
        List<String> names = new ArrayList<String>();

        names.add(Taltavio.get().getString(R.string.button_nearby));

        if (PinpointValidator.isValid(pinpoint)) {
            names.add(pinpoint.neighborhood.title);
            names.add(pinpoint.city.title);
        }

        return names;
    }

    public static void setVicinity(Vicinity v) {
        vicinity = v;
    }

    public static void setPinpoint(Pinpoint p) {
        pinpoint = p;
    }

    public static Vicinity getVicinity() {
        return getVicinity(true);
    }

    public static Pinpoint getPinpoint() {
        return getPinpoint(true);
    }

    /**
     * Logs a null vicinity to Crashlytics and, if asked, triggers recovery, then returns the field
     * as read after that call, which may still be null.
     */
    public static Vicinity getVicinity(boolean recoverIfNull) {
        if (vicinity == null) {
            Crashlytics.log("Vicinity is null");

            if (recoverIfNull) {
                SessionLocationHelper.tryRecover();
            }
        }
        return vicinity;
    }

    public static Pinpoint getPinpoint(boolean recoverIfNull) {
        if (pinpoint == null) {
            Crashlytics.log("Pinpoint is null");

            if (recoverIfNull) {
                SessionLocationHelper.tryRecover();
            }
        }
        return pinpoint;
    }

    public static Cookie getSessionCookie() {
        return sessionCookie;
    }

    /**
     * The in-memory time feeds isLocationDataCurrent; the saved copy is written under its own
     * preference key.
     */
    public static void setLastAccessed() {
        lastAccessed = System.currentTimeMillis();
        SharedPrefsController.save("Session.Activity.LastPaused", lastAccessed);
    }

    public static void setVicinityUpdateRequired(boolean required) {
        isVicinityUpdateRequired.set(required);
    }

    public static boolean isVicinityUpdateRequired() {
        return isVicinityUpdateRequired.get();
    }

    /**
     * Writes under the same key that the static initializer reads, so the choice survives
     * restarts.
     */
    public static void toggleShowPhotosInLists() {
        showPhotosInLists = !showPhotosInLists;

        SharedPrefsController.save("RestaurantLists.ShowPhotos", showPhotosInLists);
    }

    public static boolean showPhotosInLists() {
        return showPhotosInLists;
    }

    public static RestaurantListItemLayout getRestaurantListItemLayout() {
        return restaurantListItemLayout;
    }

    /**
     * Indexes the enum by ordinal, so a value outside 0–3 throws ArrayIndexOutOfBoundsException;
     * the choice is kept only in memory.
     */
    public static void selectRestaurantListItemLayout(int ordinal) {
        restaurantListItemLayout = RestaurantListItemLayout.values()[ordinal];
    }
}
