/*
 * Restores the session's location state and compares positions. tryRecover first rebuilds the
 * location from saved preferences when the session's is invalid, then, once a location is valid,
 * refills a missing vicinity and pinpoint from the latest stored ones near it. deleteRecoveryFiles
 * clears the cached location directory. areEqual treats a location and a pinpoint as the same
 * place when both coordinates match to two decimals.
 */
package com.taltavio.helpers;

import android.location.Location;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.taltavio.app.TaltavioSession;
import com.taltavio.data.provider.PinpointProvider;
import com.taltavio.data.provider.VicinityProvider;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.Vicinity;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.VicinityValidator;

import java.io.File;
import java.util.Locale;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;

public class SessionLocationHelper {

    public static void tryRecover() {
        // if we do not have a valid location...
        if (!TaltavioSession.isLocationValid()) {

            // from shared preferences
            float lat = SharedPrefsController.getFloat(SharedPrefsController.LOCATION_LATITUDE, Float.MIN_VALUE);
            float lon = SharedPrefsController.getFloat(SharedPrefsController.LOCATION_LONGITUDE, Float.MIN_VALUE);
            // Float.MIN_VALUE is the read default meaning "not stored", so both coordinates must
            // have been saved for a restore.
            if (lat != Float.MIN_VALUE && lon != Float.MIN_VALUE) {
                String provider = SharedPrefsController.getString(SharedPrefsController.LOCATION_PROVIDER);
                // Without a saved provider the location is set as a LatLng; otherwise an android
                // Location carrying that provider name is built.
                if (StringUtils.isNullOrEmpty(provider)) {
                    LatLng location = new LatLng(lat, lon);
                    TaltavioSession.setLocation(location);
                }
                else {
                    Location location = new Location(provider);
                    location.setLatitude(lat);
                    location.setLongitude(lon);
                    TaltavioSession.setLocation(location);
                }
            }

        }

        // Checked again rather than in an else branch so that a location just restored from
        // preferences also leads to restoring vicinity and pinpoint.
        if (TaltavioSession.isLocationValid()) {

            Vicinity vicinity = TaltavioSession.getVicinity(false);
            // The stored copy replaces the session value only when it is valid; otherwise the
            // session is left as it was.
            if (!VicinityValidator.isValid(vicinity)) {
                Crashlytics.log("Vicinity is not in session, attempt to restore from db");
                vicinity = VicinityProvider.getLatest(TaltavioSession.getLocationAsLatLng());
                if (VicinityValidator.isValid(vicinity)) {
                    TaltavioSession.setVicinity(vicinity);
                }
            }

            Pinpoint pinpoint = TaltavioSession.getPinpoint(false);
            if (!PinpointValidator.isValid(pinpoint)) {
                Crashlytics.log("Pinpoint is not in session, attempt to restore from db");
                pinpoint = PinpointProvider.getLatest(TaltavioSession.getLocationAsLatLng());
                if (PinpointValidator.isValid(pinpoint)) {
                    TaltavioSession.setPinpoint(pinpoint);
                }
            }

        }
    }

    public static void deleteRecoveryFiles() {
        // Only the "location" subdirectory of the app cache is removed.
        File cacheDir = new File(ServiceLocator.getAppContext().getCacheDir(), "location");
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            FileHelper.deleteRecursive(cacheDir);
        }
    }

    public static boolean areEqual(Location location, Pinpoint pinpoint) {
        boolean areEqual = false;
        // Returns false when either argument is null.
        if (location != null && pinpoint != null) {

            // Locale.US fixes the decimal separator as a period; 40.7128 and 40.7149 both format
            // as "40.71" and match, while 40.7180 gives "40.72" and does not.
            String locationLat = String.format(Locale.US, "%.2f", location.getLatitude());
            String locationLon = String.format(Locale.US, "%.2f", location.getLongitude());

            String pinpointLat = String.format(Locale.US, "%.2f", pinpoint.latitude);
            String pinpointLon = String.format(Locale.US, "%.2f", pinpoint.longitude);

            areEqual = locationLat.equals(pinpointLat) && locationLon.equals(pinpointLon);
        }

        return areEqual;
    }


}
