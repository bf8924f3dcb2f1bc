/*
 * Accepts a non-null tag with a positive id and a non-empty title.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Tag;

import us.beacondigital.utils.StringUtils;

public class TagValidator {

    public static boolean isValid(Tag tag) {
        return tag != null && tag.id > 0 && !StringUtils.isNullOrEmpty(tag.title);
    }

}
