/*
 * Static checks on base entities: a single entity is valid when non-null with a non-negative id
 * and a title, a list is valid when any one entry is, and a slug check builds on the single-entity
 * rule.
 */
package com.taltavio.model.validators;

import com.taltavio.model.BaseEntity;

import java.util.List;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class BaseEntityValidator {

    public static boolean isValid(BaseEntity entity) {
        // The id test is > -1, so id 0 is accepted here, unlike the id > 0 rule in the other
        // validators; only negative ids fail.
        return entity != null && entity.id > -1 && !isNullOrEmpty(entity.title);
    }

    /**
     * Returns true at the first valid entity. A null list, an empty list, or a list of only
     * invalid entries gives false.
     */
    public static boolean isValid(List<BaseEntity> entities) {
        if (entities != null && entities.size() > 0) {
            for (BaseEntity entity : entities) {
                if (isValid(entity)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasSlug (BaseEntity entity) {
        return isValid(entity) && !isNullOrEmpty(entity.slug);
    }
}
