/*
 * Keeps up to 30 DishDetails in an LRU cache keyed by slug, evicting the least recently used entry
 * once full.
 */
package com.taltavio.cache;

import android.support.v4.util.LruCache;

import com.taltavio.model.DishDetails;
import com.taltavio.model.validators.DishDetailsValidator;

/**
 * Caches DishDetails objects so we don't keep hitting API
 * endpoints
 *
 */
public class DishDetailsCache {

	private static final int CACHE_SIZE = 30;
	private static LruCache<String,DishDetails> cache = null; 
	static{
		cache = new LruCache<String,DishDetails>(CACHE_SIZE);
	}
	
	public static DishDetails get(String slug){
		return cache.get(slug);
	}
	
	public static void put(DishDetails dishDetails){
		cache.put(dishDetails.slug, dishDetails);
	}

	public static boolean contains(String slug) {
		// This read counts as an access and refreshes the entry's LRU position. A stored entry
		// that fails validation reports false.
		DishDetails dishDetails = cache.get(slug);
		return DishDetailsValidator.isValid(dishDetails);
	}
	
	public static void remove(String slug){
		cache.remove(slug);
	}
	
}
