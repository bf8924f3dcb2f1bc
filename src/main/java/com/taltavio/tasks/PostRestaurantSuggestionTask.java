/*
 * Submits a queued restaurant suggestion. A valid restaurant in the item makes it an edit of that
 * restaurant; otherwise it becomes an addition in the city of the session's pinpoint. The form is
 * built from the suggestion and the restaurant, the session cookie is attached when logged in, and
 * the status code is logged and tracked. The task returns null in every case.
 */
package com.taltavio.tasks;

import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.Logger;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.RestaurantSuggestion;
import com.taltavio.model.translators.RestaurantSuggestionTranslator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.model.validators.SuggestionQueueItemValidator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.sync.SuggestionQueueItem;

import java.util.Map;

import us.beacondigital.utils.tasks.Task;

public class PostRestaurantSuggestionTask extends Task<SuggestionQueueItem, Void, RestaurantSuggestion> {

    public PostRestaurantSuggestionTask() {
    }

    @Override
    protected RestaurantSuggestion doInBackground(SuggestionQueueItem... params) {

        SuggestionQueueItem item = params[0];

        if (SuggestionQueueItemValidator.isValid(item)) {
            UrlBuilder builder = null;

            if (RestaurantValidator.isValid(item.restaurant)) {
                builder = UrlBuilder.create(UrlBuilder.Endpoint.EDIT_RESTAURANT).args(item.restaurant.id);
            } else {
                // An addition needs a city, so with no valid session pinpoint the builder stays
                // null and nothing is sent.
                Pinpoint pinpoint = TaltavioSession.getPinpoint();

                if (PinpointValidator.isValid(pinpoint)) {
                    builder = UrlBuilder.create(UrlBuilder.Endpoint.ADD_RESTAURANT).args(pinpoint.city.id);
                }
            }

            // Also rejects the null builder left by the branch above.
            if(UrlBuilder.isValid(builder)){
                String url = builder.build();

                TaltavioRequest req = TaltavioRequest.post(url);

                if (TaltavioSession.isLoggedIn()) {
                    req.cookies(TaltavioSession.getSessionCookie());
                }

                // The restaurant is passed even for additions, where it failed validation.
                Map<String, String> postParams = RestaurantSuggestionTranslator.getPostParams(item.suggestion, item.restaurant);
                req.form(postParams);

                int code = req.code();
                Logger.v(getClass(), "Code:%d", code);

                EventTracker.onAddEditRestaurantSubmit(code);
            }
        }

        return null;
    }


}
