/*
 * Flattens a SearchSuggestion into one string, putting ":==:" between the id, title, type ordinal,
 * latitude and longitude, and reads it back in the same field order.
 */
package com.taltavio.model.translators;

import com.crashlytics.android.Crashlytics;
import com.taltavio.model.SearchSuggestion;

import java.util.regex.Pattern;

public class SearchSuggestionTranslator {
    private final static String SEPARATOR = ":==:";

    public static String toString(SearchSuggestion suggestion) {
        String separator = SEPARATOR;
        String value = suggestion.id + separator
                + suggestion.title + separator
                + suggestion.type.ordinal() + separator
                + suggestion.latitude + separator
                + suggestion.longitude;
        return value;
    }

    public static SearchSuggestion getSuggestion(String s) {
        // Pattern.LITERAL matches the separator as plain text rather than as a regex.
        Pattern p = Pattern.compile(SEPARATOR, Pattern.LITERAL);
        SearchSuggestion suggestion = new SearchSuggestion();
        try {
            // If there are too few parts or a number fails to parse, the exception is logged to
            // Crashlytics. The suggestion is still returned, with the fields set before the
            // failure filled in and the rest left at their defaults.
            String[] result = p.split(s, 0);
            suggestion.id = Integer.valueOf(result[0]);
            suggestion.title = result[1];
            suggestion.setType(Integer.valueOf(result[2]));
            suggestion.latitude = Double.valueOf(result[3]);
            suggestion.longitude = Double.valueOf(result[4]);
        }
        catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return suggestion;
    }
}
