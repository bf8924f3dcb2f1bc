/*
 * Computes the smallest latitude/longitude box holding every restaurant, with the minima as the
 * southwest corner and the maxima as the northeast; a null or empty list gives null.
 */
package com.taltavio.helpers;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.taltavio.model.Restaurant;

import java.util.ArrayList;

public class RestaurantListHelper {
	public static LatLngBounds getLatLngBounds(ArrayList<Restaurant> restaurants) {
		// Boxed values where null means not yet set, so the first restaurant seeds all four
		// bounds.
		Double minLat = null;
		Double maxLat = null;
		Double minLng = null;
		Double maxLng = null;
		
		if ((restaurants != null) && (!restaurants.isEmpty())) {
			for (Restaurant restaurant : restaurants) {
				if ((minLat == null) || (restaurant.latitude < minLat)) {
					minLat = restaurant.latitude;
				}
				
				if ((maxLat == null) || (restaurant.latitude > maxLat)) {
					maxLat = restaurant.latitude;
				}
				
				if ((minLng == null) || (restaurant.longitude < minLng)) {
					minLng = restaurant.longitude;
				}
				
				if ((maxLng == null) || (restaurant.longitude > maxLng)) {
					maxLng = restaurant.longitude;
				}
			}
			
			if ((minLat == null) || (minLng == null) || (maxLat == null) || (maxLng == null)) {
				return null;
			}
			
			// Points at (10, 20) and (12, 18), for example, give southwest (10, 18) and northeast
			// (12, 20).
			LatLng southwest = new LatLng(minLat, minLng);
			LatLng northeast = new LatLng(maxLat, maxLng);
			
			LatLngBounds result = new LatLngBounds(southwest, northeast);
			return result;
		}
		
		return null;
	}	
	
}
