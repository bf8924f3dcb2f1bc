/*
 * Accepts a non-null queue item whose suggestion is non-null; the suggestion's contents are not
 * inspected.
 */
package com.taltavio.model.validators;

import com.taltavio.sync.SuggestionQueueItem;

public class SuggestionQueueItemValidator {

    public static boolean isValid(SuggestionQueueItem item) {
        return item != null && item.suggestion != null;
    }

}
