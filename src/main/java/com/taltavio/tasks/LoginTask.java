/*
 * Signs a user in on a background thread and returns the parsed user, or null. One parameter is
 * treated as a Facebook token posted as a form field, and two as an email and password sent with
 * basic authentication. The response body is translated to a user, and the session is set only
 * when that user is verified and the response carried a non-empty session cookie. Any exception is
 * logged and gives null.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.Logger;
import com.taltavio.model.User;
import com.taltavio.model.translators.UserTranslator;
import com.taltavio.model.validators.CookieValidator;
import com.taltavio.model.validators.UserValidator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class LoginTask extends TaltavioTask<String, Void, User> {

    private enum LoginType {
        Taltavio, Facebook
    }

    /**
     * login overwrites this default for every accepted parameter count, so it only matters before
     * login runs.
     */
    private LoginType loginType = LoginType.Taltavio;
    String token;
    String email;
    String password;

    @Override
    protected User doInBackground(String... params) {
        User user = null;

        try {
            user = login(params);

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return user;
    }

    private User login(String... params) {
        User user = null;
        Cookie sessionCookie = null;

        // Zero parameters, or more than two, return null without contacting the server.
        if (params == null || params.length <= 0) {
            return user;
        }

        if (params.length == 1) {
            loginType = LoginType.Facebook;
            token = params[0];

        } else if (params.length == 2) {
            loginType = LoginType.Taltavio;
            email = params[0].toLowerCase(Locale.US);
            password = params[1];

        } else {
            return user;
        }

        String url = UrlBuilder.create(UrlBuilder.Endpoint.SIGN_IN).build();
        Map<String, String> postParams;

        TaltavioRequest request = null;

        // Stays LOGIN for the email path; only the Facebook case switches it.
        EventTracker.AccountActivityType trackingType = EventTracker.AccountActivityType.LOGIN;


        switch (loginType) {
            case Facebook:
                postParams = new HashMap<String, String>();
                postParams.put("token", token);
                request = TaltavioRequest.post(url).form(postParams);
                trackingType = EventTracker.AccountActivityType.FACEBOOK_LOGIN;
                break;

            case Taltavio:
                request = TaltavioRequest.post(url).basic(email, password);
                break;

            default:
                break;
        }

        if (request != null) {
            int code = request.code();
            EventTracker.onAccountActivity(trackingType, code);

            // The body is parsed whatever the status code; the validators below decide whether
            // anything is kept.
            String data = request.body();
            user = UserTranslator.getUser(data);

            sessionCookie = request.cookie("_taltavio_session");
        }

        if (UserValidator.isValid(user)) {
            Logger.v(this.getClass(), user.getJSON());
        }

        // A user that parses but is not verified is still returned, just without a stored session.
        if (UserValidator.isVerified(user) && CookieValidator.hasValue(sessionCookie)) {
            TaltavioSession.setUserSession(user, sessionCookie);
        }

        return user;
    }

}
