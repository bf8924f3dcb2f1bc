/*
 * Registers a new account from an email and password with an unauthenticated form POST. It returns
 * the user parsed from the reply, or null.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioTask;
import com.taltavio.helpers.EventTracker;
import com.taltavio.model.User;
import com.taltavio.model.translators.UserTranslator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;

import java.util.Map;

public class CreateAccountTask extends TaltavioTask<String, Void, User> {

    @Override
    protected User doInBackground(String... params) {
        User user = null;
        try {
            // Exactly two params are expected, email first and password second. Any other count
            // skips the request and returns null.
            if (params != null && params.length == 2) {
                String email = params[0];
                String password = params[1];
                Map<String, String> postParams = UserTranslator.getAccountParams(email, password);
                String url = UrlBuilder.create(UrlBuilder.Endpoint.ACCOUNTS).build();

                TaltavioRequest req = TaltavioRequest.post(url).form(postParams);
                // The status code is read first, so the event tracker records the outcome of every
                // create attempt, success or not. body() then reads the same response.
                int code = req.code();
                EventTracker.onAccountActivity(EventTracker.AccountActivityType.CREATE, code);
                String response = req.body();
                user = UserTranslator.getUser(response);
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return user;
    }
}
