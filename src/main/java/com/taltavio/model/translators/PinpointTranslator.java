/*
 * Builds a Pinpoint from a response string. It reads coordinates, an optional neighborhood, a city
 * kept only when CityValidator accepts it, and a restaurant built with the response's Meta.
 * Parsing stops at the first exception, but the Pinpoint is still returned with its raw JSON and
 * any fields set before the failure.
 */
package com.taltavio.model.translators;

import com.taltavio.model.City;
import com.taltavio.model.Meta;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.validators.CityValidator;

import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class PinpointTranslator {
    
    public static Pinpoint getPinpoint(String data) {
        
        Pinpoint pinpoint = new Pinpoint();
        pinpoint.setJSON(data);
        
        try {

            JSONObject obj = new JSONObject(data);

            JSONObject metaObject = JSONHelper.getJSONObject(obj, "meta");
            // Meta is read from the outer object before unwrapping, because "meta" sits beside
            // "pinpoint", not inside it.
            Meta meta = MetaTranslator.getMeta(metaObject);

            // Both wrapped and bare pinpoint objects are accepted.
            if (obj.has("pinpoint")) {
                obj = obj.getJSONObject("pinpoint");
            }

            pinpoint.latitude = JSONHelper.getDouble(obj, "lat");
            pinpoint.longitude = JSONHelper.getDouble(obj, "lon");

            JSONObject neighborhood = JSONHelper.getJSONObject(obj, "neighborhood");
            if (neighborhood != null) {
                pinpoint.neighborhood = NeighborhoodTranslator.getNeighborhood(neighborhood);
            }

            JSONObject cityObject = JSONHelper.getJSONObject(obj, "city");
            if (cityObject != null) {
                City city = CityTranslator.getCity(cityObject);
                // An invalid city leaves the Pinpoint's city as it was instead of setting it.
                if (CityValidator.isValid(city)) {
                    pinpoint.setCity(city);
                }
            }

            JSONObject restaurant = JSONHelper.getJSONObject(obj, "restaurant");
            if (restaurant != null) {
                pinpoint.restaurant = RestaurantTranslator.getRestaurant(restaurant, meta);
            }
            
        } catch (Exception e) {
            
        }
        
        return pinpoint;
    }
}
