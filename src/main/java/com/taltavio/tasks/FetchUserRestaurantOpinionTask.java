/*
 * Loads the current user's opinion of one restaurant into RestaurantOpinionCache, skipping the
 * request when the cache already holds that restaurant id, unless a forced reload was requested.
 * The result is delivered only through the cache; the return value is always null. Failures are
 * logged to Crashlytics and leave the cache unchanged.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.cache.RestaurantOpinionCache;
import com.taltavio.model.UserRestaurantOpinion;
import com.taltavio.model.translators.UserRestaurantOpinionTranslator;
import com.taltavio.model.validators.UserRestaurantOpinionValidator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

public class FetchUserRestaurantOpinionTask extends TaltavioTask<Integer, Void, Void> {

    /**
     * Read in doInBackground, so it must be set before the task runs; when true, an existing cache
     * entry is fetched again.
     */
    private boolean forceReload;

    public FetchUserRestaurantOpinionTask() {
        forceReload = false;
    }

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        try {
            // The argument is not checked; a missing or null id throws, and the exception is
            // caught and logged below.
            int restaurantId = params[0];
            if (forceReload || !RestaurantOpinionCache.containsKey(restaurantId)) {
                String url = UrlBuilder
                        .create(Endpoint.USER_RESTAURANT_OPINIONS)
                        .args(restaurantId)
                        .build();

                String data = TaltavioRequest.get(url)
                        .cookies(TaltavioSession.getSessionCookie())
                        .acceptGzipEncoding()
                        .uncompress(true)
                        .body();

                UserRestaurantOpinion opinion = UserRestaurantOpinionTranslator
                        .getUserRestaurantOpinion(data);

                // Only valid opinions are cached, and the restaurant id is set from the argument
                // first, so the cached entry carries the id that was requested.
                if (UserRestaurantOpinionValidator.isValid(opinion)) {
                    opinion.restaurantId = restaurantId;
                    RestaurantOpinionCache.put(opinion);
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return null;
    }

}
