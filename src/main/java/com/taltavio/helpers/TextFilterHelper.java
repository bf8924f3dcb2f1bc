package com.taltavio.helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import us.beacondigital.utils.StringUtils;

public class TextFilterHelper {

    /**
     * This method filters a list of options given a match value. A match value is split on whitespace and
     * punctuation, and all terms are combined logically by OR. Thus, the result will be a list of options which
     * match any of the search terms.
     *
     * Example:
     *
     *      options = {"unique_option", "unique_options", "option_unique"}
     *      match   = "option unique"
     *      result  = {"unique_option", "unique_options", "option_unique"}
     *
     * - "unique_option" matches "option"
     * - "unique_options" matches "option"
     * - "option_unique" matches "unique"
     */
    public static void filter(List<String> options, String match, List<String> result) {

        long begin = System.currentTimeMillis();

        if (result == null) {
            result = new ArrayList<>();
        }

        // The result is emptied first, so a null or empty match or empty options give an empty
        // result.
        result.clear();

        if (!StringUtils.isNullOrEmpty(match) && options != null && !options.isEmpty()) {

            // Terms are split on whitespace, commas, periods, brackets, braces and pipes. A
            // leading delimiter yields an empty first term, which is skipped below; " pizza"
            // splits into "" and "pizza".
            String terms[] = match.toLowerCase(Locale.US).split("[\\s,.\\[\\]{}|]+");

            if (terms.length > 0) {
                for (String opt : options) {
                    // Duplicates are dropped ignoring case, so if "Pizza" and "pizza" are both
                    // options only the first one is kept.
                    if (containsIgnoreCase(result, opt)) continue;
                    if (StringUtils.isNullOrEmpty(opt)) continue;
                    for (String term : terms) {
                        if (term.isEmpty()) continue;
                        // This is a substring match, not a word match: "pi" matches "Pizza".
                        if (opt.toLowerCase(Locale.US).contains(term)) {
                            result.add(opt);
                            break;
                        }
                    }
                }
            }


            long elapsed = System.currentTimeMillis() - begin;
            Logger.v(TextFilterHelper.class, "Items:%d, matched:%d, terms:%s[%s], elapsed:%d", options.size(), result.size(), Arrays.asList(terms).toString(), match, elapsed);

        }

    }

    /**
     * Returns true if a collection of strings (option) contains a given item. It ignores case.
     */
    private static boolean containsIgnoreCase(List<String> option, String item) {

        boolean found = false;

        for (String str : option) {
            if (str.equalsIgnoreCase(item)) {
                found = true;
                break;
            }
        }

        return found;

    }

}
