/*
 * Converts a RestaurantListFilter to a compact text form and back. serializeForNfc writes the
 * sort, distance, search area and price fields, in that order, as "key:value;" pairs. parseFromNfc
 * splits that text and fills a new filter, one field at a time. It skips fields it does not
 * recognise or that are malformed. The search area value is a comma-separated list that starts
 * with the ordinal of the area type; getSearchArea and parseSearchArea must agree on the layout
 * for each type.
 */
package com.taltavio.model.translators;

import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.model.City;
import com.taltavio.model.Neighborhood;
import com.taltavio.model.Place;
import com.taltavio.model.SearchArea;

import java.util.Locale;

import us.beacondigital.utils.StringUtils;

public class SearchFilterTranslator {

    /**
     * ";" ends each key/value pair, ":" divides a key from its value, and "," divides the parts
     * inside one value. None of these is a regex metacharacter, so String.split treats each one
     * literally.
     */
    private static final String FIELD_SEPARATOR = ";";
    private static final String KEY_VALUE_SEPARATOR = ":";
    private static final String VALUE_SEPARATOR = ",";

    /**
     * appendField picks its int or String overload from the getter's return type, and each field
     * ends with ';'. With sort 2 and a Nearby area of type number t, the output starts
     * "s:2;d:...;a:t;".
     */
    public static String serializeForNfc(RestaurantListFilter filter) {
        StringBuilder sb = new StringBuilder();
        appendField(sb, Keys.SORT, filter.getSortId());
        appendField(sb, Keys.DISTANCE, filter.getDistance());

        String searchArea = getSearchArea(filter);
        appendField(sb, Keys.SEARCH_AREA, searchArea);

        String prices = filter.getPriceLevels();
        appendField(sb, Keys.PRICE, prices);
        return sb.toString();
    }

    private static String getSearchArea(RestaurantListFilter filter) {
        String searchArea = null;
        SearchArea area = filter.getSearchArea();
        // The enum ordinal is the wire form of the type, so reordering SearchArea.Type constants
        // changes how stored strings decode.
        int type = area.type.ordinal();

        // These defaults stay in place when the area has no place; the Nearby form does not use
        // them.
        int id = 0;
        double lat = 0;
        double lon = 0;
        String title = null;

        if (area.place != null) {
            id = area.place.id;
            lat = area.place.latitude;
            lon = area.place.longitude;
            title = area.place.title;
        }

        switch(area.type) {
            case Nearby:
                // Nearby carries no place data, so the value is just the type number, for example
                // "0" for ordinal 0.
                searchArea = String.format(Locale.US,"%d", type);
                break;
            case City:
            case Neighborhood:
                // Both use the same layout: a city with type number 1, id 12 and title
                // "Springfield" gives "1,12,Springfield".
                searchArea = String.format(Locale.US,"%d%s%d%s%s", type, VALUE_SEPARATOR, id, VALUE_SEPARATOR, title);
                break;
            case Place:
                // Coordinates are rounded to two decimals, so 40.7128 is written as "40.71".
                // Locale.US keeps the decimal mark a '.', so it cannot be confused with the ','
                // separator.
                searchArea = String.format(Locale.US,"%d%s%s%s%.2f%s%.2f", type, VALUE_SEPARATOR, title, VALUE_SEPARATOR, lat, VALUE_SEPARATOR, lon);
                break;
        }

        return searchArea;
    }

    /**
     * Fields split into anything other than exactly two parts are ignored, and so is the empty
     * piece after a trailing ';'. Non-numeric sort or price values throw NumberFormatException to
     * the caller.
     */
    public static RestaurantListFilter parseFromNfc(String str) {
        RestaurantListFilter filter = new RestaurantListFilter();

        String[] fields = str.split(FIELD_SEPARATOR);
        for (String field : fields) {
            String[] kvp = field.split(KEY_VALUE_SEPARATOR);
            if (kvp.length == 2) {
                String key = kvp[0];
                String value = kvp[1];

                if (key.equals(Keys.SORT)) {
                    filter.setSortId(Integer.valueOf(value));
                } else if (key.equals(Keys.DISTANCE)) {
                    filter.setDistance(value);
                } else if (key.equals(Keys.SEARCH_AREA)) {
                    SearchArea area = parseSearchArea(value);
                    // parseSearchArea returns null only for a type with no case in its switch; the
                    // filter's existing area then stays as it is.
                    if (area != null) {
                        filter.setSearchArea(area);
                    }
                } else if (key.equals(Keys.PRICE)) {
                    // Each level is set separately, so "p:1,3" calls setPriceLevel(1) and then
                    // setPriceLevel(3).
                    if (!StringUtils.isNullOrEmpty(value)) {
                        String[] prices = value.split(VALUE_SEPARATOR);
                        for (String price : prices) {
                            filter.setPriceLevel(Integer.valueOf(price));
                        }
                    }
                }
            }
        }

        return filter;
    }

    /**
     * The limit of -1 keeps trailing empty strings, so "1,12," still yields an empty title slot at
     * index 2.
     */
    private static SearchArea parseSearchArea(String area) {
        SearchArea searchArea = null;

        String[] values = area.split(VALUE_SEPARATOR, -1);
        int rawType = Integer.valueOf(values[0]);
        SearchArea.Type[] types = SearchArea.Type.values();
        // The modulo wraps a number that is too large onto an existing constant; with four
        // constants, 5 maps to index 1.
        SearchArea.Type type = types[rawType % types.length];

        switch(type) {
            case Nearby:
                searchArea = SearchArea.create(type);
                break;
            case Neighborhood:
                int id = Integer.valueOf(values[1]);
                // The title is rejoined from index 2 onward, so commas inside it survive:
                // "1,12,A,B" gives title "A,B".
                String title = joinValues(values, 2, values.length);
                Neighborhood neighborhood = new Neighborhood();
                neighborhood.id = id;
                neighborhood.title = title;
                searchArea = SearchArea.create(type, neighborhood);
                break;
            case City:
                id = Integer.valueOf(values[1]);
                title = joinValues(values, 2, values.length);
                City city = new City();
                city.id = id;
                city.title = title;
                searchArea = SearchArea.create(type, city);
                break;
            case Place:
                // The title is everything between the type and the last two values, so
                // "3,Cafe,Bar,40.71,-74.01" gives title "Cafe,Bar". The id is not part of this
                // form, so place.id keeps its default.
                title = joinValues(values, 1, values.length - 2);
                double latitude = Double.parseDouble(values[values.length - 2]);
                double longitude = Double.parseDouble(values[values.length - 1]);
                Place place = new Place();
                place.title = title;
                place.latitude = latitude;
                place.longitude = longitude;
                searchArea = SearchArea.create(type, place);
                break;
        }

        return searchArea;
    }

    /**
     * Every field, the last one included, ends with FIELD_SEPARATOR.
     */
    private static void appendField(StringBuilder sb, String key, int value) {
        sb.append(String.format("%s%s%d%s", key, KEY_VALUE_SEPARATOR, value, FIELD_SEPARATOR));
    }

    private static void appendField(StringBuilder sb, String key, String value) {
        sb.append(String.format("%s%s%s%s", key, KEY_VALUE_SEPARATOR, value, FIELD_SEPARATOR));
    }

    /**
     * start is inclusive and end is exclusive; an empty range returns "".
     */
    private static String joinValues(String[] values, int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (i > start) {
                sb.append(VALUE_SEPARATOR);
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }


    /**
     * Keys written before ':' in each field; changing one stops older strings from parsing that
     * field.
     */
    private static class Keys {
        protected static final String SORT = "s";
        protected static final String DISTANCE = "d";
        protected static final String SEARCH_AREA = "a";
        protected static final String PRICE = "p";
    }
}
