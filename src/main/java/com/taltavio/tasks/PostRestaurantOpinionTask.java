/*
 * Sets or clears the current user's opinion on a restaurant from two integer parameters: the
 * restaurant id and an opinion value. The None value sends a delete and, on a 204 response,
 * returns an opinion of type None; any other value is posted and the response parsed. The event is
 * tracked only when the result is valid or None, and exceptions are logged and give null.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.helpers.EventTracker;
import com.taltavio.model.Opinion;
import com.taltavio.model.translators.OpinionTranslator;
import com.taltavio.model.validators.OpinionValidator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class PostRestaurantOpinionTask extends TaltavioTask<Integer, Void, Opinion> {

    @Override
    protected Opinion doInBackground(Integer... params) {
        Opinion opinion = null;
        String url = null;

        if (params == null || params.length != 2) {
            // no operation
            return opinion;
        }

        try {
            int restaurantId = params[0];
            url = UrlBuilder.create(UrlBuilder.Endpoint.RESTAURANT_OPINION).args(restaurantId).build();

            // The session cookie is attached to both requests without checking login state.
            Cookie cookie = TaltavioSession.getSessionCookie();
            int value = params[1];

            if (value == Opinion.Type.None.getValue()) {
                // Only 204 counts as success here; any other status leaves the result null.
                if (TaltavioRequest.delete(url).cookies(cookie).code() == 204) {
                    //NOTE: we return a valid opinion here because an opinion with type none is a valid opinion
                    opinion = new Opinion();
                    opinion.setType(Opinion.Type.None.getValue());
                }

            } else {
                Map<String, String> postParams = getPostParams(value);
                // Any other value is posted as the form field "value", and a successful response is
                // parsed as the resulting opinion.
                TaltavioRequest request = TaltavioRequest.post(url).cookies(cookie).form(postParams);
                if (request.ok()) {
                    opinion = OpinionTranslator.getOpinion(request.body());
                }
            }

            // The submitted value is what gets tracked, not the type parsed from the response.
            if(OpinionValidator.isValidOrNone(opinion))
            {
                EventTracker.onRestaurantOpinion(value);
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return opinion;
    }

    private Map<String, String> getPostParams(int value) {
        // The vote is sent as decimal text, so 3 becomes "3".
        String vote = String.valueOf(value);

        Map<String, String> params = new HashMap<String, String>();
        params.put("value", vote);

        return params;
    }

}
