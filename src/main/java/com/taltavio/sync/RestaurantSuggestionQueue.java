/*
 * Parks a suggestion with its restaurant in a static map under a fresh random UUID, so callers
 * pass on only that string key.
 */
package com.taltavio.sync;

import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantSuggestion;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RestaurantSuggestionQueue {

	static Map<String, SuggestionQueueItem> queue = new HashMap<String, SuggestionQueueItem>();
	
	public static String enqueue(RestaurantSuggestion suggestion, Restaurant restaurant) {
		String id = UUID.randomUUID().toString();
		
		SuggestionQueueItem item = new SuggestionQueueItem();
		item.suggestion = suggestion;
		item.restaurant = restaurant;
		
		queue.put(id, item);
		
		return id;
	}

	public static SuggestionQueueItem dequeue(String id) {
		// Unknown or already-dequeued ids yield null, so each item is handed out once.
		return queue.remove(id);
	}
	
}
