/*
 * Plain mutable pair of a restaurant suggestion and its restaurant, carried through the queue.
 */
package com.taltavio.sync;

import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantSuggestion;

public class SuggestionQueueItem {
	public RestaurantSuggestion suggestion;
	public Restaurant restaurant;
	
}
