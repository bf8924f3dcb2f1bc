package com.taltavio.model;

/**
 * A user's opinion of one restaurant.
 */
public class UserRestaurantOpinion {
	public int opinionId;
	public int restaurantId;
	public int userId;
	public Opinion.Type type = Opinion.Type.None;

	public void setType(int value) {
		type = Opinion.Type.get(value);
	}
}
