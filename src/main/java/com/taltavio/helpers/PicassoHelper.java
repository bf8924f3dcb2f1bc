/*
 * Shared tag strings for restaurant and ad image requests made through Picasso.
 */
package com.taltavio.helpers;

public class PicassoHelper {
    public static final String PICASSO_RESTAURANT_TAG = "restaurant";
    public static final String PICASSO_AD_TAG = "ad";
}
