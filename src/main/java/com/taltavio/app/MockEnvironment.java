/*
 * Seeds the session with fixed test values: init builds a Location from the constant latitude and
 * longitude and stores it in the session along with the constant city id.
 */
package com.taltavio.app;

import android.location.Location;

public class MockEnvironment {
    public static final int MOCK_CITY_ID = 5;
    public static final double MOCK_LAT = 34.0910092;
    public static final double MOCK_LON = -118.3842545;

    public static void init() {
        Location location = new Location("Taltavio");

        location.setLatitude(MOCK_LAT);
        location.setLongitude(MOCK_LON);

        TaltavioSession.setCityId(MOCK_CITY_ID);
        TaltavioSession.setLocation(location);
    }
}
