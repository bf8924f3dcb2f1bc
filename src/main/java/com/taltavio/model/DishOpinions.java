/*
 * List of dish opinions that also carries one restaurant id.
 */
package com.taltavio.model;

import java.util.ArrayList;

public class DishOpinions extends ArrayList<DishOpinion> {
	public int restaurantId;
}
