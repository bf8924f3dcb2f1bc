/*
 * Sends a dish opinion vote. A liked opinion is posted as a form to the restaurant's dish-opinion
 * endpoint and the parsed response is returned. An opinion that is not liked but has an id is
 * deleted by that id, and null is returned. A successful like or delete drops the cached
 * dish-opinion response for the restaurant.
 */
package com.taltavio.tasks;

import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.ServiceDataCache;
import com.taltavio.data.provider.NonUserDishVotesProvider;
import com.taltavio.helpers.EventTracker;
import com.taltavio.model.DishOpinion;
import com.taltavio.model.translators.DishOpinionTranslator;
import com.taltavio.model.validators.DishOpinionValidator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;

import java.util.Map;

import us.beacondigital.utils.tasks.Task;

public class PostDishOpinionTask extends Task<DishOpinion, Void, DishOpinion> {

    public PostDishOpinionTask() {
    }

    @Override
    protected DishOpinion doInBackground(DishOpinion... params) {
        DishOpinion result = null;
        DishOpinion opinion = params[0];

        // Invalid opinions, and unliked ones without an id, return null with no request made.
        if (DishOpinionValidator.isValid(opinion)) {

            if (DishOpinionValidator.isLiked(opinion)) {
                result = like(opinion);

            } else if (DishOpinionValidator.hasId(opinion)) {
                result = dislike(opinion);
            }
        }

        return result;
    }

    private DishOpinion dislike(DishOpinion opinion) {
        // The delete targets the opinion's own id, not the restaurant.
        String url = UrlBuilder.create(UrlBuilder.Endpoint.DISH_OPINIONS).args(opinion.id).build();
        TaltavioRequest req = TaltavioRequest.delete(url);

        if (TaltavioSession.isLoggedIn()) {
            req.cookies(TaltavioSession.getSessionCookie());
        }

        req.code();

        //DISLIKE CASE
        if (req.ok()) {
            String dishOpinionsUrl = UrlBuilder.create(UrlBuilder.Endpoint.RESTAURANT_DISH_OPINION).args(opinion.restaurantId).build();
            // The cache key is the same restaurant dish-opinion URL that like posts to, so either
            // change invalidates that cached response.
            ServiceDataCache.remove(dishOpinionsUrl);
        }

        // a removed opinion has nothing to return
        return null;
    }

    private DishOpinion like(DishOpinion opinion) {
        DishOpinion result = null;

        String url = UrlBuilder.create(UrlBuilder.Endpoint.RESTAURANT_DISH_OPINION).args(opinion.restaurantId).build();
        TaltavioRequest req = TaltavioRequest.post(url);

        if (TaltavioSession.isLoggedIn()) {
            req.cookies(TaltavioSession.getSessionCookie());
        }

        Map<String, String> postParams = DishOpinionTranslator.getPostParams(opinion);
        req.form(postParams);

        // The code is kept for tracking whatever the outcome, so failed votes are reported with
        // their status.
        int code = req.code();

        //LIKE CASE
        if (req.ok()) {
            String body = req.body();
            result = DishOpinionTranslator.getDishOpinion(body);

            String dishOpinionsUrl = UrlBuilder.create(UrlBuilder.Endpoint.RESTAURANT_DISH_OPINION).args(opinion.restaurantId).build();
            ServiceDataCache.remove(dishOpinionsUrl);

            // keep dish opinions cast while logged out
            if (!TaltavioSession.isLoggedIn() && DishOpinionValidator.isValid(result)) {
                NonUserDishVotesProvider.save(result);
            }
        }

        // Only the like path reports to analytics; a dislike is not tracked.
        EventTracker.onDishOpinionVote(opinion, code);
        return result;
    }

}
