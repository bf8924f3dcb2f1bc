/*
 * Deletes a check-in by its id with an HTTP DELETE carrying the session cookie. It reports whether
 * the server answered with a 2xx status. It returns false for an invalid entry, a logged-out user,
 * a non-2xx reply, or an exception.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.model.TimelineEntry;
import com.taltavio.model.validators.TimelineEntryValidator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

public class DeleteCheckinTask extends TaltavioTask<TimelineEntry, Void, Boolean> {

    @Override
    protected Boolean doInBackground(TimelineEntry... params) {
        TimelineEntry entryToPost = params[0];
        boolean isDeleted = false;

        try {
            if (TimelineEntryValidator.isValid(entryToPost, true) 
                && TaltavioSession.isLoggedIn()) {

                String url = UrlBuilder.create(Endpoint.DELETE_CHECKIN).args(entryToPost.id).build();

                int responseStatusCode = TaltavioRequest.delete(url)
                        .cookies(TaltavioSession.getSessionCookie())
                        .code();

                // Integer division keeps only the status class. For example, 204 / 100 is 2, so
                // any status from 200 to 299 counts as deleted, while 404 / 100 is 4 and does not.
                if ((responseStatusCode / 100) == 2) {
                    isDeleted = true;
                } else {
                    isDeleted = false;
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return isDeleted;
    }
}
