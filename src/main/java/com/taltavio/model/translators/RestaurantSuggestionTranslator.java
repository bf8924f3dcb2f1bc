/*
 * Turns a user's restaurant edit suggestion into form parameters, and converts opening hours
 * between HoursSuggestionDays and a JSON array of objects holding a day key and start and end
 * given as minutes of the day. getPostParams compares the suggested title, address, phone, price
 * and cuisines with the current restaurant and sends only those that differ; city, coordinates,
 * hours and email are sent whenever present. getJSONArray writes a closed day as 0 to 0, a 24-hour
 * day as 0 to 1440, and other days as one object per valid block. getDays reads such an array
 * back, sorting each entry by its length in minutes.
 */
package com.taltavio.model.translators;

import com.crashlytics.android.Crashlytics;
import com.taltavio.model.Cuisine;
import com.taltavio.model.HoursSuggestionBlock;
import com.taltavio.model.HoursSuggestionDay;
import com.taltavio.model.HoursSuggestionDays;
import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantSuggestion;
import com.taltavio.model.validators.HoursSuggestionValidator;
import com.taltavio.model.validators.RestaurantValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.MutableDateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;
import us.beacondigital.utils.StringUtils;

public class RestaurantSuggestionTranslator {
    public static final String CUISINES_DELIMITER = ",";

    /**
     * Passes no restaurant, so title, address, phone, price and cuisines are compared against
     * nothing rather than against current values.
     */
    public static Map<String, String> getPostParams(RestaurantSuggestion suggestion) {
        return getPostParams(suggestion, null);
    }

    /**
     * A TreeMap keeps the parameter keys in sorted order.
     */
    public static Map<String, String> getPostParams(RestaurantSuggestion suggestion, Restaurant restaurant) {
        Map<String, String> postParams = new TreeMap<>();

        if (! StringUtils.isNullOrEmpty(suggestion.title)) {
            // The validity check comes first, so restaurant.title is read only when the restaurant
            // passes it. Title is compared case-sensitively, unlike address and phone.
            if ((! RestaurantValidator.isValid(restaurant)) || (! suggestion.title.equals(restaurant.title))) {
                postParams.put(RestaurantSuggestion.Keys.PARAM_TITLE, suggestion.title);
            }
        }

        if (! StringUtils.isNullOrEmpty(suggestion.address)) {
            // Compares against the street part of the restaurant's address, ignoring case, so
            // "Main St" and "main st" count as no change.
            if ((! RestaurantValidator.hasAddress(restaurant)) ||
                    (! suggestion.address.equalsIgnoreCase(restaurant.address.street))) {

                postParams.put(RestaurantSuggestion.Keys.PARAM_ADDRESS, suggestion.address);
            }
        }

        //
        // phone
        //
        if (! StringUtils.isNullOrEmpty(suggestion.phone)) {
            if ((! RestaurantValidator.isValid(restaurant)) || (! suggestion.phone.equalsIgnoreCase(restaurant.phone))) {
                postParams.put(RestaurantSuggestion.Keys.PARAM_PHONE, suggestion.phone);
            }
        }

        // A price of zero or less counts as unset and is never sent.
        if (suggestion.price > 0) {
            if ((! RestaurantValidator.isValid(restaurant)) || (suggestion.price != restaurant.price)) {
                postParams.put(RestaurantSuggestion.Keys.PARAM_PRICE, String.valueOf(suggestion.price));
            }
        }

        if (! StringUtils.isNullOrEmpty(suggestion.city)) {
            // City is sent whenever present, with no comparison against the restaurant.
            postParams.put(RestaurantSuggestion.Keys.PARAM_CITY_STATE_SLUG, suggestion.city);
        }

        // These lists collect cuisine titles, which are diffed against the restaurant's cuisines
        // below.
        List<String> addedCuisines = new ArrayList<>();
        List<String> removedCuisines = new ArrayList<>();

        if (suggestion.cuisines != null) {
            for (Cuisine cuisine : suggestion.cuisines) {
                // Duplicate titles in the suggestion are added once.
                if (! addedCuisines.contains(cuisine.title)) {
                    addedCuisines.add(cuisine.title);
                }
            }
        }

        //
        // lat/lng
        //
        if (suggestion.latLng != null) {
            postParams.put(RestaurantSuggestion.Keys.PARAM_LATITUDE, Double.toString(suggestion.latLng.latitude));
            postParams.put(RestaurantSuggestion.Keys.PARAM_LONGITUDE, Double.toString(suggestion.latLng.longitude));
        }

        // Suggested titles the restaurant already has are removed from the add list, and the
        // restaurant's other titles are marked for removal. Example: suggestion {A, B} and
        // restaurant {B, C} give add "A" and remove "C".
        if (RestaurantValidator.hasCuisines(restaurant)) {
            for (Cuisine cuisine : restaurant.cuisines) {
                if (addedCuisines.contains(cuisine.title)) {
                    // only need to ADD if they were NOT previously set
                    addedCuisines.remove(cuisine.title);
                } else if (! removedCuisines.contains(cuisine.title)) {
                    removedCuisines.add(cuisine.title);
                }
            }
        }

        if (! addedCuisines.isEmpty()) {
            StringBuilder cuisinesAdd = new StringBuilder();

            for (String cuisine : addedCuisines) {
                // The delimiter is prefixed only once the builder has content, so titles A and B
                // become "A,B" with no leading comma.
                cuisinesAdd.append(cuisinesAdd.length() > 0 ? CUISINES_DELIMITER : "").append(cuisine);
            }

            postParams.put(RestaurantSuggestion.Keys.PARAM_CUISINES_ADD, cuisinesAdd.toString());
        }

        if (! removedCuisines.isEmpty()) {
            StringBuilder cuisinesRemove = new StringBuilder();

            for (String cuisine : removedCuisines) {
                cuisinesRemove.append(cuisinesRemove.length() > 0 ? CUISINES_DELIMITER : "")
                              .append(cuisine);
            }

            postParams.put(RestaurantSuggestion.Keys.PARAM_CUISINES_REMOVE, cuisinesRemove.toString());
        }

        if (HoursSuggestionValidator.isValid(suggestion.hoursByDay)) {
            // Block numbers run across all days rather than restarting per day, so every block key
            // is unique. Example: a 24-hour Monday is block 1, and Tuesday's two blocks are 2 and
            // 3.
            int blockNumber = 1;

            for (HoursSuggestionDay hoursSuggestionDay : suggestion.hoursByDay.values()) {

                // A 24-hour day is sent as a single block from minute 0 to minute 1440.
                if (hoursSuggestionDay.is24Hours) {
                    int start = 0;
                    int end = 24 * 60;

                    String blockDay = String.format(Locale.US, RestaurantSuggestion.Keys.PARAM_HOURS_BLOCK_DAY_FORMAT, blockNumber);
                    String blockStart = String.format(Locale.US, RestaurantSuggestion.Keys.PARAM_HOURS_BLOCK_START_FORMAT, blockNumber);
                    String blockEnd = String.format(Locale.US, RestaurantSuggestion.Keys.PARAM_HOURS_BLOCK_END_FORMAT, blockNumber);

                    postParams.put(blockDay, hoursSuggestionDay.weekday.getKey());
                    postParams.put(blockStart, String.valueOf(start));
                    postParams.put(blockEnd, String.valueOf(end));

                    blockNumber++;
                } else if (hoursSuggestionDay.blocks != null) {
                    for (HoursSuggestionBlock suggestionBlock : hoursSuggestionDay.blocks) {

                        String blockDay = String.format(Locale.US, RestaurantSuggestion.Keys.PARAM_HOURS_BLOCK_DAY_FORMAT, blockNumber);
                        String blockStart = String.format(Locale.US, RestaurantSuggestion.Keys.PARAM_HOURS_BLOCK_START_FORMAT, blockNumber);
                        String blockEnd = String.format(Locale.US, RestaurantSuggestion.Keys.PARAM_HOURS_BLOCK_END_FORMAT, blockNumber);

                        postParams.put(blockDay, hoursSuggestionDay.weekday.getKey());
                        // Times are sent as minutes since midnight, so 9:30 becomes 570.
                        postParams.put(blockStart, String.valueOf(suggestionBlock.start.getMinuteOfDay()));
                        postParams.put(blockEnd, String.valueOf(suggestionBlock.end.getMinuteOfDay()));

                        blockNumber++;
                    }
                }
            }
        }

        if (! StringUtils.isNullOrEmpty(suggestion.userEmail)) {
            postParams.put(RestaurantSuggestion.Keys.PARAM_EMAIL, suggestion.userEmail);
        }

        return postParams;
    }

    /**
     * Returns an empty array for null or empty input rather than null.
     */
    public static JSONArray getJSONArray(HoursSuggestionDays hoursSuggestionDays) {
        JSONArray jsonArray = new JSONArray();

        if ((hoursSuggestionDays == null) || hoursSuggestionDays.isEmpty()) {
            return jsonArray;
        }

        for (HoursSuggestionDay hoursSuggestionDay : hoursSuggestionDays.values()) {
            // Closed and 24-hour days become one object each through getDay. Other days send only
            // the blocks that pass the validator.
            if (hoursSuggestionDay.isClosed || hoursSuggestionDay.is24Hours) {
                jsonArray.put(getDay(hoursSuggestionDay));
            } else if (hoursSuggestionDay.blocks != null) {
                for (HoursSuggestionBlock block : hoursSuggestionDay.blocks) {
                    if (HoursSuggestionValidator.isValid(block)) {
                        jsonArray.put(getBlock(block));
                    }
                }
            }
        }

        return jsonArray;
    }

    private static JSONObject getBlock(HoursSuggestionBlock block) {
        JSONObject jsonObject = new JSONObject();

        JSONHelper.put(jsonObject, "day", block.day.getKey());
        // The day key comes from the block's own day field, whereas getDay uses the day's weekday.
        JSONHelper.put(jsonObject, "start", block.start.getMinuteOfDay());
        JSONHelper.put(jsonObject, "end", block.end.getMinuteOfDay());

        return jsonObject;
    }

    private static JSONObject getDay(HoursSuggestionDay day) {
        // a closed day is sent as start = 0, end = 0
        int start = 0;
        int end = 0;

        if (day.is24Hours) {
            // A 24-hour day ends at minute 1440, and a closed day keeps end at 0.
            end = 24 * 60;
        }

        JSONObject jsonObject = new JSONObject();

        JSONHelper.put(jsonObject, "day", day.weekday.getKey());
        JSONHelper.put(jsonObject, "start", start);
        JSONHelper.put(jsonObject, "end", end);

        return jsonObject;
    }

    /**
     * Returns null, not an empty result, when parsing throws (for example, on malformed JSON), so
     * callers must check for null.
     */
    public static HoursSuggestionDays getDays(String data) {
        HoursSuggestionDays hoursSuggestionDays = new HoursSuggestionDays();

        try {
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONHelper.getJSONObject(jsonArray, i);

                HoursSuggestionBlock hoursSuggestionBlock = getHoursSuggestionBlock(jsonObject);
                // Invalid entries are skipped without ending the parse.
                if (! HoursSuggestionValidator.isValid(hoursSuggestionBlock)) {
                    continue;
                }

                // A day entry is created the first time one of its blocks is seen, and later
                // blocks for that day reuse it.
                if (! hoursSuggestionDays.containsKey(hoursSuggestionBlock.day)) {
                    HoursSuggestionDay hoursSuggestionDay = HoursSuggestionDay.create(hoursSuggestionBlock.day);

                    hoursSuggestionDays.put(hoursSuggestionBlock.day, hoursSuggestionDay);
                }


                // The span decides the case. 0 to 0 gives 0 minutes, so the day is closed. 0 to
                // 1440 gives 1440, so the day is open all day. 540 to 1020 gives 480, so it is
                // stored as a block. The absolute value makes reversed start and end give the same
                // span.
                int minutesBetweenBlocks = Math.abs(Minutes.minutesBetween(hoursSuggestionBlock.start, hoursSuggestionBlock.end).getMinutes());

                if (minutesBetweenBlocks == 0) {
                    hoursSuggestionDays.get(hoursSuggestionBlock.day).setClosed();

                } else if (minutesBetweenBlocks == 24 * 60) {
                    hoursSuggestionDays.get(hoursSuggestionBlock.day).setOpen24Hours();

                } else {
                    hoursSuggestionDays.get(hoursSuggestionBlock.day).addBlock(hoursSuggestionBlock);
                }
            }
        } catch (Exception e) {
            // The exception is reported to Crashlytics, and any days parsed so far are discarded.
            hoursSuggestionDays = null;
            Crashlytics.logException(e);
        }

        return hoursSuggestionDays;
    }

    private static HoursSuggestionBlock getHoursSuggestionBlock(JSONObject json) {
        //
        // Block times are anchored at midnight of the current day
        //
        DateTime now = new DateTime();

        //
        // Get start and end times of block
        //
        int start = JSONHelper.getInt(json, "start");
        // These are minutes since midnight as sent by getBlock or getDay, for example 570 for
        // 9:30.
        int end = JSONHelper.getInt(json, "end");

        HoursSuggestionBlock block = new HoursSuggestionBlock();

        //
        // What day is this suggestion for?
        //
        block.day = HoursSuggestionDay.WeekDay.get(JSONHelper.getString(json, "day"));

        // Both times start at midnight of today's date in the default time zone, using separate
        // objects, so adding minutes to one leaves the other unchanged.
        block.start = new MutableDateTime(new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0));
        block.end = new MutableDateTime(new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0));

        // An end of 1440 rolls over to the next midnight, where its minute of day reads 0. This is
        // why getDays measures the span instead of reading minute of day.
        block.start.addMinutes(start);
        block.end.addMinutes(end);

        return block;
    }
}
