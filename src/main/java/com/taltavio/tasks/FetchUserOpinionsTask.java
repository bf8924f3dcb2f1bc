/*
 * Fetches up to 100 of the logged-in user's opinions of one type from the OPINIONS endpoint and
 * fills them into a UserOpinions. The returned object is never null. With no type argument, when
 * logged out, or after a logged exception, it comes back empty or only partly filled.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.model.Opinion.Type;
import com.taltavio.model.UserOpinions;
import com.taltavio.model.translators.OpinionTranslator;
import com.taltavio.net.QueryParams;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;
import com.taltavio.net.UrlBuilder.Param;

import org.apache.http.cookie.Cookie;

public class FetchUserOpinionsTask extends TaltavioTask<Type, Void, UserOpinions>{

    @Override
    protected UserOpinions doInBackground(Type... params) {
        UserOpinions userOpinions = new UserOpinions();

        try {
            if (params != null && params.length > 0 && TaltavioSession.isLoggedIn()) {
                // The user is set before the request, so a failed request can still return an
                // object that carries the user but no opinions.
                userOpinions.user = TaltavioSession.getUser();
                Cookie cookie = TaltavioSession.getSessionCookie();

                Type type = params[0];
                QueryParams qp = new QueryParams();
                qp.add(Param.LIMIT, 100);
                // The type's value selects which kind of opinion the endpoint returns.
                qp.add(Param.VALUE, type.getValue());

                String url = UrlBuilder.create(Endpoint.OPINIONS).params(qp).build();
                String data = TaltavioRequest.get(url)
                        .cookies(cookie)
                        .acceptGzipEncoding()
                        .uncompress(true)
                        .body();

                OpinionTranslator.fill(userOpinions, data);
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return userOpinions;
    }

}
