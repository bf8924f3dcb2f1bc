/*
 * Turns a JSON array of partner service links into a RestaurantServices collection, each entry
 * holding url, partner and service strings. Entries rejected by RestaurantServiceValidator, or
 * that throw while being read, are left out without stopping the loop.
 */
package com.taltavio.model.translators;

import com.taltavio.model.RestaurantService;
import com.taltavio.model.RestaurantServices;
import com.taltavio.model.validators.RestaurantServiceValidator;

import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class RestaurantServicesTranslator {

    public static RestaurantServices getServices(JSONArray arr) {

        RestaurantServices services = new RestaurantServices();

        for (int i = 0; i < arr.length(); i++) {

            try {

                JSONObject obj = arr.getJSONObject(i);
                RestaurantService service = getService(obj);

                if (RestaurantServiceValidator.isValid(service)) {
                    services.add(service);
                }

            } catch (Exception e) {
            }
        }

        return services;
    }

    private static RestaurantService getService(JSONObject obj) {

        RestaurantService service = new RestaurantService();

        // Nothing is checked here; blank or missing strings are left for
        // RestaurantServiceValidator to reject.
        service.url = JSONHelper.getString(obj, "url");
        service.partner = JSONHelper.getString(obj, "partner");
        service.service = JSONHelper.getString(obj, "service");

        return service;
    }
}
