/*
 * Checks timeline entries. Each entry needs a service other than None and a restaurant that
 * RestaurantValidator accepts, plus a positive id unless dataOnly is set. The one-argument and
 * list forms always check the id, and the list passes when any single entry passes.
 */
package com.taltavio.model.validators;

import com.taltavio.model.TimelineEntry;

import java.util.List;

public class TimelineEntryValidator {

    public static boolean isValid(TimelineEntry entry) {
        return isValid(entry, false);
    }

    /*
     * With dataOnly set, the entry id is not checked.
     */
    public static boolean isValid(TimelineEntry entry, boolean dataOnly) {
        boolean valid = entry != null && (dataOnly || entry.id > 0) && entry.service != TimelineEntry.Service.None;

        return valid && RestaurantValidator.isValid(entry.restaurant);
    }

    public static boolean isValid(List<TimelineEntry> entries) {
        boolean valid = false;

        if(entries != null && entries.size() > 0) {
            for(TimelineEntry entry : entries) {
                if(isValid(entry)) {
                    valid = true;
                    break;
                }
            }
        }

        return valid;
    }

}
