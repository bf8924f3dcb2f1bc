/*
 * Runs a restaurant query with the caller's params through ServiceDataCache, reusing responses up
 * to sixty minutes old. It returns the translated restaurants together with the params that
 * produced them.
 */
package com.taltavio.tasks;

import com.taltavio.app.TaltavioTask;
import com.taltavio.cache.ServiceDataCache;
import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantQueryEntries;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

public class FetchNearbyRestaurantsTask extends TaltavioTask<QueryParams, Void, RestaurantQueryEntries> {

  private final static int CACHE_TIMEOUT_MINUTES = 60;

  @Override
  protected RestaurantQueryEntries doInBackground(QueryParams... params) {
    QueryParams qp = params[0];
    String data = ServiceDataCache.get(UrlBuilder.create(Endpoint.RESTAURANTS)
        .params(qp).build(), CACHE_TIMEOUT_MINUTES);

    RestaurantQueryEntries restaurants = new RestaurantQueryEntries();

    // Copies each translated restaurant, in order, into a fresh RestaurantQueryEntries.
    for (Restaurant restaurant : RestaurantTranslator.getRestaurants(data)) {
      restaurants.add(restaurant);
    }

    // Storing the params keeps the results paired with the query they answer.
    restaurants.setQueryParams(qp);
    return restaurants;
  }
}
