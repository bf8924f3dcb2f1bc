/*
 * Only rejects null; any non-null opinion object passes without its fields being checked.
 */
package com.taltavio.model.validators;

import com.taltavio.model.UserRestaurantOpinion;

public class UserRestaurantOpinionValidator {

    public static boolean isValid(UserRestaurantOpinion userRestaurantOpinion) {
        return userRestaurantOpinion != null;
    }

}
