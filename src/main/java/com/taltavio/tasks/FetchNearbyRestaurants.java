/*
 * Background task that finds one restaurant for the user's current position. A restaurant already
 * attached to the session pinpoint wins, otherwise the restaurant service is queried near the
 * stored location through a response cache. If neither is available, or the result fails
 * validation, the task returns null.
 */
package com.taltavio.tasks;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.cache.ServiceDataCache;
import com.taltavio.model.Restaurant;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder;

import java.util.List;

public class FetchNearbyRestaurants extends TaltavioTask<Void, Void, Restaurant> {
	/**
	 * Minutes a cached service response for the same URL is reused before it is fetched again.
	 */
	private static final int CACHE_TIMEOUT_MINUTES = 60;
	private static final int NUMBER_OF_RESULTS = 1;
	/**
	 * Zero leaves the quality parameter out of the query entirely.
	 */
	private static int MINIMUM_QUALITY = 0;
	/**
	 * Decides how a restaurant is chosen from the parsed results; the request itself always asks
	 * for distance order.
	 */
	private static UrlBuilder.ParamValue SORT_TYPE = UrlBuilder.ParamValue.SORT_DISTANCE;
		
	@Override
	protected Restaurant doInBackground(Void... params) {
		Restaurant restaurant = null;
			
		if (PinpointValidator.hasRestaurant(TaltavioSession.getPinpoint())) {				
			restaurant = TaltavioSession.getPinpoint().restaurant;
		} else if (TaltavioSession.isLocationValid()) {
			String data;
			List<Restaurant> restaurants;
			LatLng location = TaltavioSession.getLocationAsLatLng();
			QueryParams qp = new QueryParams();
			qp.add(UrlBuilder.Param.Sort, UrlBuilder.ParamValue.SORT_DISTANCE);
			qp.add(UrlBuilder.Param.Limit, NUMBER_OF_RESULTS);
						
			if (MINIMUM_QUALITY > 0) {
				qp.add(UrlBuilder.Param.Quality, MINIMUM_QUALITY);
			}	
			
			qp.add(UrlBuilder.Param.Latitude, String.valueOf(location.latitude));
			qp.add(UrlBuilder.Param.Longitude, String.valueOf(location.longitude));				
			
			data = ServiceDataCache.get(UrlBuilder.getRestaurants(qp), CACHE_TIMEOUT_MINUTES);
			restaurants = RestaurantTranslator.getRestaurants(data);
			
			if (RestaurantValidator.isValid(restaurants)) {
				if (SORT_TYPE == UrlBuilder.ParamValue.SORT_DISTANCE) {
					restaurant = restaurants.get(0);
				} else if (SORT_TYPE == UrlBuilder.ParamValue.SORT_BEST) {
					// Keeps the restaurant with the highest votesPercent. The comparison is strict
					// and starts at 0, so if every result has 0 votes the method returns null, and
					// on ties the first one in the list wins.
					int maxVotes = 0;
					
					for (Restaurant r : restaurants) {					
						if (r.votesPercent > maxVotes) {
							maxVotes = r.votesPercent;
							restaurant = r;
						}
					}					
				}
			}
		}
		
		return restaurant;
	}
}
