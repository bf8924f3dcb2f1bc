/*
 * Holds up to 30 fully loaded Restaurant objects in an LRU cache keyed by id.
 */
package com.taltavio.cache;

import android.support.v4.util.LruCache;

import com.taltavio.model.Restaurant;

public class RestaurantExtCache {

	private static final int CACHE_SIZE = 30;
	private static LruCache<Integer,Restaurant> cache = null; 
	static{
		cache = new LruCache<Integer,Restaurant>(CACHE_SIZE);
	}
	
	public static void put(Restaurant r){
		// Marks the caller's own object, so any reference the caller still holds also reports
		// FULL_OBJECT.
		r.dataType = Restaurant.DataType.FULL_OBJECT;
		cache.put(r.id, r);
	}
	
	public static Restaurant get(int restaurantId){
		Restaurant r = cache.get(restaurantId);
		return (r);
	}
	
	public static boolean contains(int restaurantId){
		Restaurant r = get(restaurantId);
		return (r != null);
	}

	public static void clear() {
		cache.evictAll();
	}
}
