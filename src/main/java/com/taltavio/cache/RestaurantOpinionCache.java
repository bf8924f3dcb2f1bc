/*
 * Holds users' saved opinions in a static HashMap keyed by restaurant id, with no size limit and
 * no eviction until clear. Entries come either from a UserRestaurantOpinion, which is validated
 * and converted, or from an Opinion stored directly.
 */
package com.taltavio.cache;

import android.annotation.SuppressLint;

import com.taltavio.model.Opinion;
import com.taltavio.model.UserRestaurantOpinion;
import com.taltavio.model.translators.UserRestaurantOpinionTranslator;
import com.taltavio.model.validators.UserRestaurantOpinionValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches opinions of restaurants - user previously saved
 * ratings and "comments"
 *
 */
public class RestaurantOpinionCache {

	@SuppressLint("UseSparseArrays")
	private static Map<Integer,Opinion> cache = new HashMap<Integer,Opinion>();

	public static boolean containsKey(int restaurantId){
		return cache.containsKey(restaurantId);
	}
	
	public static Opinion get(int restaurantId){
		Opinion opinion = null;
		// An id mapped to null returns null, the same as an absent id.
		if(containsKey(restaurantId)){
			opinion = cache.get(restaurantId);
		}
		return opinion;
	}
	
	public static void put(UserRestaurantOpinion opinion){
		// An invalid opinion is ignored and leaves any existing entry in place.
		if(UserRestaurantOpinionValidator.isValid(opinion)){
			cache.put(opinion.restaurantId, UserRestaurantOpinionTranslator.getOpinion(opinion));
		}
	}
	
	public static void put(int restaurantId, Opinion opinion){
		cache.put(restaurantId, opinion);
	}
	
	public static void clear(){
		cache.clear();
	}
}
