/*
 * Checks price levels: a single level needs a positive id and a non-empty title, and a list passes
 * as soon as one element passes that check.
 */
package com.taltavio.model.validators;

import com.taltavio.model.PriceLevel;

import java.util.List;

import us.beacondigital.utils.StringUtils;

public class PriceLevelValidator {

    public static boolean isValid(PriceLevel p) {
        return p != null && p.id > 0 && !StringUtils.isNullOrEmpty(p.title);
    }

    public static boolean isValid(List<PriceLevel> priceLevels) {
        boolean valid = false;

        // Null or empty lists return false without looping.
        if(priceLevels != null && priceLevels.size() > 0) {
            for(PriceLevel priceLevel : priceLevels) {
                if(PriceLevelValidator.isValid(priceLevel)) {
                    valid = true;
                    break;
                }
            }
        }

        return valid;
    }

}
