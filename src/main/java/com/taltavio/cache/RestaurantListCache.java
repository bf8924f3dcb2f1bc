package com.taltavio.cache;

import android.support.v4.util.LruCache;

import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantQueryEntries;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.net.QueryParams;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;

import java.util.ArrayList;

/**
 * Stores the responses of serialized QueryParams, using them
 * as the cache key and storing the received RestaurantList
 * as the value.
 * <br/>
 * The cache key is the raw QueryParam string.
 * 
 */
public class RestaurantListCache {
	/**
	 * Keeps results for at most ten distinct queries.
	 */
	private static final int CACHE_SIZE = 10;
	private static LruCache<String,RestaurantQueryEntries> cache = null; 
	static{
		cache = new LruCache<String,RestaurantQueryEntries>(CACHE_SIZE);
	}
	
	/**
	 * Returns the cached entries for the given params. When there is no
	 * cached entry, or it holds no restaurants, the restaurants are fetched
	 * and cached if valid.
	 *   
	 * @param limitOffsetParams
	 * @return the cached or fetched entries, or null if nothing valid was found
	 */
	
	public static RestaurantQueryEntries get(QueryParams limitOffsetParams){
		// A cached entry is used only if it holds at least one restaurant.
		RestaurantQueryEntries restaurantCache = cache.get(limitOffsetParams.serialize());
		ArrayList<Restaurant> restaurants = null;
		
		if(restaurantCache != null){
			// The copy serves only the emptiness test; the cached entry itself is what is
			// returned.
			restaurants  = RestaurantTranslator.shallowCopy(restaurantCache.getRestaurants());
		}
		
		if(restaurants == null || restaurants.isEmpty()){
			
			String url;
			TaltavioRequest req;
			url = UrlBuilder.create(UrlBuilder.Endpoint.RESTAURANTS).params(limitOffsetParams).build();
			req = TaltavioRequest.get(url).acceptGzipEncoding().uncompress(true);
			
			String data = req.body();
			
			
			restaurants = RestaurantTranslator.getRestaurants(data);
			// Invalid results are not cached. The method then returns the earlier, empty cached
			// entry if one existed, or null otherwise.
			if(RestaurantValidator.isValid(restaurants)){
				restaurantCache = new RestaurantQueryEntries();
				restaurantCache.addAll(restaurants);
				restaurantCache.setQueryParams(limitOffsetParams);
				cache.put(limitOffsetParams.serialize(), restaurantCache);
			}
			
		}

		return restaurantCache;
	}

	/**
	 * Flushes the result cache containing the results for
	 * all queries
	 */
	public static void clear() {
		cache.evictAll();
	}
	
	
}
