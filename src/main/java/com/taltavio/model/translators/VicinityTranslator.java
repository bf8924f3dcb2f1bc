/*
 * Parses a vicinity response into lists of restaurants, terms, cities, neighborhoods, cuisines,
 * tags, places and price levels. It can then turn those lists into search areas, merge two
 * vicinities, or keep only valid entities. merge combines the filter lists of one response with
 * the restaurants and terms of another, in both the objects and the stored JSON.
 */
package com.taltavio.model.translators;

import com.taltavio.model.BaseEntity;
import com.taltavio.model.City;
import com.taltavio.model.Neighborhood;
import com.taltavio.model.Place;
import com.taltavio.model.Restaurant;
import com.taltavio.model.SearchArea;
import com.taltavio.model.Vicinity;
import com.taltavio.model.validators.BaseEntityValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;
import us.beacondigital.utils.StringUtils;

public class VicinityTranslator {

    public static Vicinity getVicinity(String s) {
        Vicinity vicinity = new Vicinity();
        // The raw text is stored before parsing, so it stays available even if parsing fails;
        // merge reads it back later.
        vicinity.setJSON(s);
        try {
            JSONObject obj = new JSONObject(s);
            if (obj.has("vicinity")) {
                obj = obj.getJSONObject("vicinity");
            }

            // Missing arrays leave the matching Vicinity field at its default. If a translator
            // throws, every assignment after it is skipped.
            JSONArray restaurants = JSONHelper.getJSONArray(obj, "restaurants");
            JSONArray terms = JSONHelper.getJSONArray(obj, "terms");
            JSONArray cities = JSONHelper.getJSONArray(obj, "cities");
            JSONArray city_states = JSONHelper.getJSONArray(obj, "city_states");
            JSONArray neighborhoods = JSONHelper.getJSONArray(obj, "neighborhoods");
            JSONArray neighborhoodGroups = JSONHelper.getJSONArray(obj, "neighborhood_groups");
            JSONArray cuisines = JSONHelper.getJSONArray(obj, "cuisines");
            JSONArray tags = JSONHelper.getJSONArray(obj, "tags");
            JSONArray places = JSONHelper.getJSONArray(obj, "places");
            JSONArray priceLevels = JSONHelper.getJSONArray(obj, "price_levels");
            JSONArray provides = JSONHelper.getJSONArray(obj, "provides");

            if (restaurants!=null)
                vicinity.restaurants = BaseEntityTranslator.getEntities(restaurants, Restaurant.class);
            if (terms!=null)
                vicinity.terms = getTitles(terms);
            if (cities!=null)
                vicinity.cities = CityTranslator.getCities(cities);
            if (city_states!=null)
                vicinity.cityStates = CityTranslator.getCityStates(city_states);
            if (neighborhoods!=null)
                vicinity.neighborhoods = NeighborhoodTranslator.getNeighborhoods(neighborhoods);
            // Neighborhood groups share the neighborhood mapping.
            if (neighborhoodGroups!=null)
                vicinity.neighborhoodGroups = NeighborhoodTranslator.getNeighborhoods(neighborhoodGroups);
            if (cuisines!=null)
                vicinity.cuisines = CuisineTranslator.getCuisines(cuisines);
            if (tags!=null)
                vicinity.tags = TagTranslator.getTags(tags);
            if (places!=null)
                vicinity.places = PlaceTranslator.getPlaces(places);
            if (priceLevels!=null)
                vicinity.priceLevels = PriceLevelTranslator.getPriceLevels(priceLevels);
            // "provides" entries are parsed as tags.
            if (provides!=null)
                vicinity.provides = TagTranslator.getTags(provides);
        }
        catch (Exception ex) {
        }

        return vicinity;
    }

    /**
     * Keeps non-empty titles in array order; elements that throw are skipped.
     */
    private static List<String> getTitles(JSONArray arr) {
        List<String> titles = new ArrayList<>();
        for (int i=0; i<arr.length(); i++) {
            try {
                String title = arr.getString(i);
                if (!StringUtils.isNullOrEmpty(title)) {
                    titles.add(title);
                }
            }
            catch (Exception ex) {
            }
        }
        return titles;
    }

    /**
     * Order is all cities, then neighborhoods, then places. The three lists must be non-null.
     */
    public static ArrayList<SearchArea> getSearchAreas(Vicinity vicinity) {
        ArrayList<SearchArea> searchAreas = new ArrayList<>();
        for (City city : vicinity.cities) {
            searchAreas.add(SearchArea.create(SearchArea.Type.City, city));
        }
        for (Neighborhood neighborhood : vicinity.neighborhoods) {
            searchAreas.add(SearchArea.create(SearchArea.Type.Neighborhood, neighborhood));
        }
        for (Place place : vicinity.places) {
            searchAreas.add(SearchArea.create(SearchArea.Type.Place, place));
        }
        return searchAreas;
    }

    /**
     * Mutates and returns filters. Both stored JSON strings are expected to wrap their data under
     * "vicinity". If the JSON step fails, the object fields have already been replaced but the
     * stored JSON stays as it was.
     */
    public static Vicinity merge(Vicinity filters, Vicinity restaurants) {
        //we're only replacing this stuff:
        filters.restaurants = restaurants.restaurants;
        filters.terms = restaurants.terms;

        //for the JSON we're only replacing the restaurants and terms, as well:
        try {
            JSONObject filtersOuter = new JSONObject(filters.getJSON());
            JSONObject restaurantsOuter = new JSONObject(restaurants.getJSON());
            JSONObject filtersObj = JSONHelper.getJSONObject(filtersOuter, "vicinity");
            JSONObject restaurantsObj = JSONHelper.getJSONObject(restaurantsOuter, "vicinity");
            filtersObj.put("restaurants", JSONHelper.getJSONArray(restaurantsObj, "restaurants"));
            filtersObj.put("terms", JSONHelper.getJSONArray(restaurantsObj, "terms"));
            filtersOuter.put("vicinity", filtersObj);
            filters.setJSON(filtersOuter.toString());
        }
        catch (Exception ex) {
        }

        return filters;
    }

    /**
     * Widens the list's element type and drops entities that BaseEntityValidator rejects, keeping
     * the original order.
     */
    public static List<BaseEntity> getBaseEntityItems(List<? extends BaseEntity> items) {
        List<BaseEntity> list = new ArrayList<>();
        for (BaseEntity item : items) {
            if (BaseEntityValidator.isValid(item)) {
                list.add(item);
            }
        }
        return list;
    }
}
