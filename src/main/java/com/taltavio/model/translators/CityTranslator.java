/*
 * Converts JSON city data into City objects and CityStates collections, and offers filters over
 * parsed lists such as the major cities and their titles. The two getCityStates overloads run the
 * same loop, the first one pulling the "city_states" array out of a response string first, and
 * both keep cities that pass CityStateValidator. getCities applies CityValidator to the same
 * parsed fields instead.
 */
package com.taltavio.model.translators;

import com.taltavio.model.City;
import com.taltavio.model.CityStates;
import com.taltavio.model.validators.CityStateValidator;
import com.taltavio.model.validators.CityValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class CityTranslator {

    public static CityStates getCityStates(String data) {
        CityStates cities = new CityStates();
        try {
            // A parse failure or a missing "city_states" array lands in the outer catch, so
            // callers get an empty CityStates rather than null.
            JSONArray arr = new JSONObject(data).getJSONArray("city_states");
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject obj = arr.getJSONObject(i);
                    City city = getCity(obj);
                    if (CityStateValidator.isValid(city)) {
                        cities.add(city);
                    }
                } catch (Exception e) {
                    // Do nothing
                }
            }
        } catch (Exception e) {
            // Do nothing
        }
        return cities;
    }

    public static CityStates getCityStates(JSONArray arr) {
        CityStates cities = new CityStates();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                City city = getCity(obj);
                if (CityStateValidator.isValid(city)) {
                    cities.add(city);
                }
            } catch (Exception e) {
                // Do nothing
            }
        }
        return cities;
    }

    public static List<City> getCities(JSONArray arr) {
        List<City> cities = new ArrayList<City>();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                City city = getCity(obj);
                if (CityValidator.isValid(city)) {
                    cities.add(city);
                }
            } catch (Exception e) {
                // Do nothing
            }
        }
        return cities;
    }

    public static City getCity(JSONObject obj) {
        City city = new City();
        city.id = JSONHelper.getInt(obj, "id");
        city.title = JSONHelper.getString(obj, "title");
        city.state = JSONHelper.getString(obj, "state");
        city.country = JSONHelper.getString(obj, "country");
        city.count = JSONHelper.getInt(obj, "count");
        city.latitude = JSONHelper.getDouble(obj, "lat");
        city.longitude = JSONHelper.getDouble(obj, "lon");
        // The field's own initial value is supplied as the fallback argument.
        city.major = JSONHelper.getBoolean(obj, "major", city.major);
        city.slug = JSONHelper.getString(obj, "slug");
        return city;
    }

    /**
     * Filters without changing order; an empty input gives an empty list.
     */
    public static List<City> getMajorCities(List<City> cityStates) {
        List<City> majorCities = new ArrayList<City>();
        for (City city : cityStates) {
            if (city.major) {
                majorCities.add(city);
            }
        }
        return majorCities;
    }


    /**
     * One title per city in the same order, so index i of the result matches city i of the input.
     */
    public static List<String> getNames(List<City> cityStates) {
        List<String> names = new ArrayList<String>();
        for (City city : cityStates) {
            names.add(city.title);
        }
        return names;
    }

}
