/*
 * Validates Meta objects by requiring all five image size keys in their size map, and checks for
 * JSON on top of that.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Meta;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class MetaValidator {
    /**
     * Accepts any Object; a null or non-Meta argument gives false without a cast.
     */
    public static boolean isValid(Object meta) {
        boolean valid = false;
        if (meta != null && meta instanceof Meta) {
            Meta theMeta = (Meta) meta;
            // Only the presence of the SMALL, MEDIUM, LARGE, SIDEKICK and HERO keys is checked,
            // not the values stored under them.
            valid = theMeta.imageSizes != null
                && theMeta.imageSizes.containsKey(Meta.ImageSize.SMALL)
                && theMeta.imageSizes.containsKey(Meta.ImageSize.MEDIUM)
                && theMeta.imageSizes.containsKey(Meta.ImageSize.LARGE)
                && theMeta.imageSizes.containsKey(Meta.ImageSize.SIDEKICK)
                && theMeta.imageSizes.containsKey(Meta.ImageSize.HERO);
        }

        return valid;
    }

    public static boolean hasJson(Meta meta) {
        // getJSON is only called after isValid passes.
        return isValid(meta) && !isNullOrEmpty(meta.getJSON());
    }
}
