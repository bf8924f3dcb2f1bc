/*
 * Loads the timeline for the current session by requesting TIMELINE_ENTRIES with the session
 * cookie and gzip accepted, then translating the body into a list. Any exception is logged to
 * Crashlytics and the task returns null.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.model.TimelineEntry;
import com.taltavio.model.translators.TimelineEntryTranslator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class FetchTimelineTask extends TaltavioTask<Void, Void, List<TimelineEntry>> {

    @Override
    protected List<TimelineEntry> doInBackground(Void... params) {
        List<TimelineEntry> timeline = null;

        try {
            String url = UrlBuilder.create(Endpoint.TIMELINE_ENTRIES).build();
            // The cookie is attached without a login check, unlike the shake task, which adds it
            // only when logged in.
            Cookie cookie = TaltavioSession.getSessionCookie();

            String data = TaltavioRequest.get(url)
                    .cookies(cookie)
                    .acceptGzipEncoding()
                    .uncompress(true)
                    .body();

            timeline = TimelineEntryTranslator.getEntries(data);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return timeline;
    }

}
