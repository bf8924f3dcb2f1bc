/*
 * Posts a check-in built from a timeline entry to the check-in endpoint of that entry's
 * restaurant, using the session cookie. It returns the entry the server sends back, parsed by
 * TimelineEntryTranslator. Null is returned when validation fails, no user is logged in, or the
 * request or parsing throws.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.model.TimelineEntry;
import com.taltavio.model.translators.TimelineEntryTranslator;
import com.taltavio.model.validators.TimelineEntryValidator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

import java.util.Map;

public class CheckinTask extends TaltavioTask<TimelineEntry, Void, TimelineEntry> {

    @Override
    protected TimelineEntry doInBackground(TimelineEntry... params) {
        TimelineEntry entryToPost = params[0];
        TimelineEntry result = null;

        // These checks run outside the try block, so an exception from validation or the login
        // check reaches the task runner instead of being logged.
        if (TimelineEntryValidator.isValid(entryToPost, true)
                && TaltavioSession.isLoggedIn()) {
            try {
                // The URL needs entryToPost.restaurant to be non-null, since its id fills the
                // endpoint.
                String url = UrlBuilder.create(Endpoint.CHECKIN)
                    .args(entryToPost.restaurant.id).build();

                Map<String, String> postParams = TimelineEntryTranslator.getPostParams(entryToPost);
                String data = TaltavioRequest.post(url)
                        .cookies(TaltavioSession.getSessionCookie())
                        .form(postParams)
                        .body();

                result = TimelineEntryTranslator.getEntry(data);

            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
        return result;
    }
}
