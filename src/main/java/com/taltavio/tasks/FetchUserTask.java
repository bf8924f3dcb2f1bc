/*
 * Fetches a user profile by id from the USER endpoint without a session cookie and translates the
 * body. Any exception, including a missing or null id argument, is logged to Crashlytics and the
 * task returns null.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioTask;
import com.taltavio.model.User;
import com.taltavio.model.translators.UserTranslator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

public class FetchUserTask extends TaltavioTask<Integer, Void, User> {

    @Override
    protected User doInBackground(Integer... params) {
        User user = null;

        try {
            int id = params[0];
            String url = UrlBuilder.create(Endpoint.USER).args(id).build();

            // No cookie is attached, unlike the other authenticated fetches here, so the profile
            // is requested anonymously.
            String data = TaltavioRequest.get(url).acceptGzipEncoding().uncompress(true).body();
            user = UserTranslator.getUser(data);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return user;
    }

}
