/*
 * Accepts a non-null suggestion with a non-empty title and a type other than None.
 */
package com.taltavio.model.validators;

import com.taltavio.model.SearchSuggestion;

import us.beacondigital.utils.StringUtils;

public class SearchSuggestionValidator {

    public static boolean isValid(SearchSuggestion ss) {
        return ss != null && !StringUtils.isNullOrEmpty(ss.title) && ss.type != SearchSuggestion.Type.None;
    }

}
