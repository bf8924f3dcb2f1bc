/*
 * Posts a closure report for the restaurant whose id is the first parameter, attaching the session
 * cookie when logged in, and sends the response code to the log and to analytics; it returns
 * nothing.
 */
package com.taltavio.tasks;

import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.Logger;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;

import us.beacondigital.utils.tasks.Task;

public class FlagRestaurantClosedTask extends Task<Integer, Void, Void> {

    @Override
    protected Void doInBackground(Integer... params) {

        // Only the first parameter is used; an empty call throws here.
        int id = params[0];

        String url = UrlBuilder.create(UrlBuilder.Endpoint.RESTAURANT_CLOSURES).args(id).build();
        TaltavioRequest req = TaltavioRequest.post(url);

        if (TaltavioSession.isLoggedIn()) {
            req.cookies(TaltavioSession.getSessionCookie());
        }

        int code = req.code();
        Logger.v(getClass(), "Code:%d", code);
        EventTracker.onFlagRestaurantClosed(code);

        return null;
    }

}
