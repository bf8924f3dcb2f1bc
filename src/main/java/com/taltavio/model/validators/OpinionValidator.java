/*
 * Boolean checks on Opinion values. One accepts any non-null opinion. Another also needs a type
 * other than None and, optionally, a restaurant that RestaurantValidator accepts. The list form
 * passes when any single element passes that check.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Opinion;

import java.util.List;

public class OpinionValidator {

    public static boolean isValidOrNone(Opinion o) {
        return o != null;
    }

    public static boolean isValid(Opinion o, boolean includeRestaurant) {
        boolean valid = o != null && o.type != Opinion.Type.None;

        if(includeRestaurant) {
            valid = valid && RestaurantValidator.isValid(o.restaurant);
        }

        return valid;
    }

    public static boolean isValid(List<Opinion> opinions, boolean includeRestaurant) {
        boolean valid = false;

        // A null or empty list returns false; otherwise the loop stops at the first valid opinion.
        if(opinions != null && opinions.size() > 0) {
            for(Opinion o : opinions) {
                if(isValid(o, includeRestaurant)) {
                    valid = true;
                    break;
                }
            }
        }

        return valid;
    }

}
