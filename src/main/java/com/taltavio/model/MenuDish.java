/*
 * Holds a dish's text details as public strings on top of what BaseDishMenuItem provides. Keys
 * extends the base key names with one snake_case name for each of these seven fields.
 */
package com.taltavio.model;

public class MenuDish extends BaseDishMenuItem {

    /**
     * Kept as text, not as a number.
     */
    public String price;
    public String calories;
    public String spiciness;
    public String allergenInfo;
    public String allergenFreeInfo;
    public String restrictionInfo;
    public String description;

    public static class Keys extends BaseDishMenuItem.Keys {
        public static final String PRICE = "price";
        public static final String CALORIES = "calories";
        public static final String SPICINESS = "spiciness";
        public static final String ALLERGEN_INFO = "allergen_info";
        public static final String ALLERGEN_FREE_INFO = "allergen_free_info";
        public static final String RESTRICTION_INFO = "restriction_info";
        public static final String DESCRIPTION = "description";
    }
}
