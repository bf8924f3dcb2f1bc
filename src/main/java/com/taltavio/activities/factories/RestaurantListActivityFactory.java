/*
 * Always returns the base restaurant list screen class, with no device check.
 */
package com.taltavio.activities.factories;

import com.taltavio.activities.RestaurantListActivity;

public class RestaurantListActivityFactory {
    public static Class<? extends RestaurantListActivity> getImplClass() {
        return RestaurantListActivity.class;
    }
}
