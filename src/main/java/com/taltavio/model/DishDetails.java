/*
 * Dish detail payload that extends Dish with comments, critic and chef review lists and restaurant
 * photos.
 */
package com.taltavio.model;

import java.io.Serializable;
import java.util.List;

public class DishDetails extends Dish implements Serializable {
	// String Keys
	public static class Keys extends Dish.Keys {
		public static final String DISH_DETAILS = "dish_details";
		public static final String COMMENTS = "comments";
		public static final String CRITIC_REVIEWS = "critic_reviews";
		public static final String CHEF_REVIEWS = "chef_reviews";
		/**
		 * Redeclares Dish.Keys.BEST_PHOTO with the same value, so either name yields one string.
		 */
		public static final String BEST_PHOTO = "best_photo";
		public static final String RESTAURANT_PHOTOS = "restaurant_photos";
	}
	
	// Instance Data
	public List<Comment> comments;
	public List<Review> reviews;
	public List<ChefReview> chefReviews;
	public List<RestaurantPhoto> photos;
}
