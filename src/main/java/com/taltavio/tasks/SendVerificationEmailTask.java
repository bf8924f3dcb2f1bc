/*
 * Sends an email address to the verifications endpoint as a single "email" form field and reports
 * whether the server answered with HTTP 200. No request is made when no argument is given or the
 * address fails the email check. In those cases, and for any status other than 200 (even another
 * 2xx), the result is false.
 */
package com.taltavio.tasks;

import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import us.beacondigital.utils.StringUtils;
import us.beacondigital.utils.tasks.Task;

public class SendVerificationEmailTask extends Task<String,Void,Boolean> {
    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;

        if (params != null && params.length > 0) {
            String email = params[0];

            if (StringUtils.isValidEmail(email)) {
                String url = UrlBuilder.create(UrlBuilder.Endpoint.VERIFICATIONS).build();
                Map<String,String> postParams = getPostParams(email);
                int returnCode = TaltavioRequest.post(url)
                        .form(postParams)
                        .code();

                if(returnCode== HttpURLConnection.HTTP_OK) {
                    result = true;
                }
            }
        }

        return result;
    }

    private Map<String,String> getPostParams(String email) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("email",email);
        return params;
    }
}
