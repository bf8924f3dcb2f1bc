/*
 * Picks the restaurant screen class for the running device: API level 14 or later gets the NFC
 * subclass, and older devices get the base class.
 */
package com.taltavio.activities.factories;

import android.os.Build;

import com.taltavio.activities.RestaurantActivity;
import com.taltavio.activities.RestaurantNfcActivity;

public class RestaurantActivityFactory {
    public static Class<? extends RestaurantActivity> getImplClass() {
        return Build.VERSION.SDK_INT >= 14 ? RestaurantNfcActivity.class : RestaurantActivity.class;
    }
}
