/*
 * A place that may reference a city, neighborhood and restaurant, and that also sets the app-wide
 * distance unit. setCity switches the shared static unit to miles for a US city and to kilometers
 * for any other country. It sends a local GLOBAL_DISTANCE_UNITS_UPDATED broadcast only when the
 * unit changes. getCityDisplay builds the city label for display.
 */
package com.taltavio.model;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taltavio.app.Taltavio;
import com.taltavio.model.validators.CityValidator;

import us.beacondigital.utils.StringUtils;

public class Pinpoint extends Place {
    
    public static enum DistanceUnits {
        KILOMETERS("km"),
        MILES("mi");
        
        private String unit;
        
        public String get() {
            return unit;
        }
        
        DistanceUnits(String unit) {
            this.unit = unit;
        }
    }
    
    public static final String  GLOBAL_DISTANCE_UNITS_UPDATED   = "Pinpoint.GlobalDistanceUnits.Updated";
    private static final String COUNTRY_US                      = "US";
    /**
     * Shared by all instances. It stays MILES until a city with a country is set.
     */
    private static DistanceUnits globalDistanceUnits            = DistanceUnits.MILES;
    
    public City          city;
    public Neighborhood  neighborhood;
    public Restaurant    restaurant;
    

    //
    // Accessors
    //
    
    public String getCityDisplay() {
        StringBuilder sb = new StringBuilder();
        
        // Returns an empty string when the city fails validation. A non-empty state is appended,
        // so title Springfield with state IL gives Springfield, IL.
        if( CityValidator.isValid(city) ) {
            sb.append(city.title);
            
            if ( !StringUtils.isNullOrEmpty(city.state) ) {
                sb.append(", ");
                sb.append(city.state);
            }
        }
        
        return sb.toString();
    }
    
    /**
     * A city without a country leaves the unit as it was, so no broadcast is sent.
     */
    public synchronized void setCity( City city ) {
        DistanceUnits oldDistanceUnits = globalDistanceUnits;
        this.city = city;
        
        if(CityValidator.hasCountry(city)){
            // The country comparison ignores case, so us also selects miles.
            if(COUNTRY_US.equalsIgnoreCase(city.country)){
                Pinpoint.globalDistanceUnits = DistanceUnits.MILES;
            }
            else{
                Pinpoint.globalDistanceUnits = DistanceUnits.KILOMETERS;
            }
        }
        
        // Compares against the unit captured before the update, so a broadcast goes out only on a
        // real change such as MILES to KILOMETERS.
        if(oldDistanceUnits != globalDistanceUnits){
            LocalBroadcastManager.getInstance(Taltavio.get()).sendBroadcast(new Intent(GLOBAL_DISTANCE_UNITS_UPDATED));
        }
    }
    
    public static DistanceUnits getGlobalDistanceUnits() {
        return globalDistanceUnits;
    }
    
    
    //
    // Json keys
    //
    public static class Keys extends Place.Keys {

        public static final String PINPOINT = "pinpoint";
        public static final String CITY = "city";
        public static final String NEIGHBORHOOD = "neighborhood";
        public static final String RESTAURANT = "restaurant";
    }   
}
