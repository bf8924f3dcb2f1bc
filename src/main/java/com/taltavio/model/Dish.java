/*
 * Dish on a restaurant menu, adding score, description, spiciness, price, calories, allergen and
 * restriction text, a photo and a detail URL to the positioned menu item base. Price and calories
 * stay as strings, so no numeric parsing happens here.
 */
package com.taltavio.model;

import java.io.Serializable;

public class Dish extends BaseDishMenuItem implements Serializable {

	public static final int MAX_TITLE_LENGTH = 127;

	// String Keys
	public static class Keys extends BaseDishMenuItem.Keys {
		public static final String SCORE = "score";
		public static final String DESCRIPTION = "description";
		public static final String SPICINESS = "spiciness";
		public static final String PRICE = "price";
		public static final String CALORIES = "calories";
		public static final String ALLERGEN_INFO = "allergen_info";
		public static final String ALLERGEN_FREE_INFO = "allergen_free_info";
		public static final String RESTRICTION_INFO = "restriction_info";
		public static final String BEST_PHOTO = "best_photo";
		public static final String DISH_DETAIL_URL_PATH = "dish_detail_url";
	}

	// Instance Data
	public RestaurantPhoto photo;
	
	public int score;
	public String description;
	public String spiciness;
	public String price;
	public String calories;
	public String allergenInfo;
	public String allergenFreeInfo;
	public String restrictionInfo;
	
	/**
	 * Has no matching key constant and starts false.
	 */
	public boolean isPopularDish = false;

	public String dishDetailsUrl;
}
