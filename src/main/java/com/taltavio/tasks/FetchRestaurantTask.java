/*
 * Makes sure RestaurantExtCache holds a valid copy of one restaurant. It fetches from the server
 * when a reload is forced or the cached entry is missing or invalid. Nothing is returned, so
 * callers read the cache after the task finishes. Exceptions are logged.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioTask;
import com.taltavio.cache.RestaurantExtCache;
import com.github.kevinsawicki.http.HttpRequest;
import com.taltavio.model.Restaurant;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

public class FetchRestaurantTask extends TaltavioTask<Integer, Void, Void> {

    /**
     * When true, the server is queried even if the cache already holds a valid restaurant. It must
     * be set before the task executes.
     */
    private boolean forceReload = false;

    public void setForceReload(final boolean force) {
        this.forceReload = force;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        int restaurantId = params[0];
        try {

            if (this.forceReload 
             || !RestaurantValidator.isValid(RestaurantExtCache.get(restaurantId))) {

                String url = UrlBuilder.create(Endpoint.RESTAURANT)
                    .args(restaurantId).build();

                // useCaches(false) turns off HTTP-level response caching, so the reply comes from
                // the server rather than a stored copy.
                HttpRequest request = TaltavioRequest.get(url)
                    .acceptGzipEncoding().uncompress(true).useCaches(false);
                    
                String data = request.body();
                Restaurant restaurant = RestaurantTranslator.getRestaurant(data);
                
                // An invalid response is not cached, so any earlier entry stays in place.
                if (RestaurantValidator.isValid(restaurant)) {
                    RestaurantExtCache.put(restaurant);
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return null;
    }
}
