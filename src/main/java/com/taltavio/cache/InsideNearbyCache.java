/*
 * Finds the restaurant a location lies within. It first searches a bounded, insertion-ordered set
 * of restaurants seen before, and falls back to asking the restaurants endpoint for the five
 * nearest. Local candidates are first narrowed by matching latitude and longitude formatted to two
 * decimals, then checked against LocationFinder.DISTANCE_FROM_RESTAURANT_METERS. Fetched
 * restaurants are added to the set as they are checked, so later lookups nearby can be answered
 * without the service.
 */
package com.taltavio.cache;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.helpers.LocationFinder;
import com.taltavio.model.Restaurant;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class InsideNearbyCache {

	private static final int MAX_CACHE_SIZE = 100;
	public static LinkedHashSet cache = null; 
	private static int maxSize = MAX_CACHE_SIZE;
	
	static{
		cache = new LinkedHashSet<Restaurant>(MAX_CACHE_SIZE);
	}
	
	/**
	 * Replaces the set, which discards every stored restaurant, and sets the bound that add
	 * enforces.
	 */
	public static void init(int size){
		maxSize = size;
		cache = new LinkedHashSet<Restaurant>(size);
	}
	
	/*
	 * Crude - Find restaurants that have same lat/long rounded to two decimal places
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<Restaurant> wideAreaRestaurantMatches(LatLng latLng){
		ArrayList<Restaurant> returnList = new ArrayList<Restaurant>();
		// DecimalFormat rounds to at most two decimals and drops trailing zeros: 40.7128 becomes
		// "40.71" and 40.7 becomes "40.7". Points near a rounding edge, such as 40.7149 and
		// 40.7151, fall into different cells and are left to the service fallback.
		String latLongTruncationFormat = "#.##";
		
		if(latLng != null){
			String searchLatitude = new DecimalFormat(latLongTruncationFormat).format(latLng.latitude);
			String searchLongitude = new DecimalFormat(latLongTruncationFormat).format(latLng.longitude);
			String restaurantLatitude;
			String restaurantLongitude;
			
			Iterator<Restaurant> iter = cache.iterator();
			while(iter.hasNext()){
				Restaurant restaurant = iter.next();
				restaurantLatitude = new DecimalFormat(latLongTruncationFormat).format(restaurant.latitude);
				restaurantLongitude = new DecimalFormat(latLongTruncationFormat).format(restaurant.longitude);
				
				if(restaurantLatitude.equals(searchLatitude)
						&& restaurantLongitude.equals(searchLongitude)){
					returnList.add(restaurant);
				}
			}
		}
		return returnList;
	}
	
	@SuppressWarnings("unchecked")
	public static void add(Restaurant restaurant){
		if(cache == null)
			init(MAX_CACHE_SIZE);
		// A restaurant the set already holds is not added again and keeps its original place in
		// the eviction order.
		if(!cache.contains(restaurant)){
			// The oldest entries are dropped once the cache is full.
			while(!cache.isEmpty() && cache.size() >= maxSize){
				// A LinkedHashSet iterates in insertion order, so the first element is the oldest.
				// The loop stops below maxSize to leave room for the new entry.
				Iterator<Restaurant> oldest = cache.iterator();
				oldest.next();
				oldest.remove();
			}
			cache.add(restaurant);
		}
	}
	
	public static Restaurant get(LatLng latLng ){
		Restaurant restaurant = null;
		if(latLng != null){
			ArrayList<Restaurant> foundWideAreaRestaurants = wideAreaRestaurantMatches(latLng);
			for(Restaurant rest: foundWideAreaRestaurants){
				// Returns the first candidate in range by insertion order, not the nearest.
				if(LocationFinder.distanceBetweenCoords(rest.getLatLng(), latLng) <= LocationFinder.DISTANCE_FROM_RESTAURANT_METERS){
					return rest;
				}
			}
			
			QueryParams qp = new QueryParams();
			qp.add(UrlBuilder.Param.SORT, UrlBuilder.ParamValue.SORT_DISTANCE);
			qp.add(UrlBuilder.Param.LATITUDE, latLng.latitude);
			qp.add(UrlBuilder.Param.LONGITUDE, latLng.longitude);
			qp.add(UrlBuilder.Param.LIMIT,5);
			
			// The 2000 is ServiceDataCache's timeout in minutes, so an identical query reuses the
			// stored response for up to that long.
			String data = ServiceDataCache.get(UrlBuilder.create(UrlBuilder.Endpoint.RESTAURANTS)
													.params(qp)
													.build(),
											    2000);
			List<Restaurant> nearbyRestaurants = RestaurantTranslator.getRestaurants(data);
			// Adding stops at the first match, so restaurants after it in the response are not
			// cached.
			for(Restaurant rest: nearbyRestaurants){
				add(rest);
				double nearbyDistanceMeters = LocationFinder.distanceBetweenCoords(rest.getLatLng(), latLng);
				if(nearbyDistanceMeters <= LocationFinder.DISTANCE_FROM_RESTAURANT_METERS){
					return rest;
				}
			}
		}
			
		// Still null when latLng is null or no restaurant is in range.
		return restaurant;
	}
	
	public static void remove(Restaurant restaurant){
		cache.remove(restaurant);
	}
	
}
