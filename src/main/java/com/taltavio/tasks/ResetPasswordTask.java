/*
 * Requests a password reset for the email in the first parameter and returns a result object that
 * is never null. A missing or malformed email, an exception, or an unparseable response all give a
 * default result. Otherwise the JSON body decides success by which key it carries.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioTask;
import com.taltavio.helpers.EventTracker;
import com.taltavio.model.ResetPasswordResult;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;
import us.beacondigital.utils.StringUtils;

public class ResetPasswordTask extends TaltavioTask<String, Void, ResetPasswordResult> {

    @Override
    protected ResetPasswordResult doInBackground(String... params) {
        ResetPasswordResult result = new ResetPasswordResult();

        try {

            if (params != null && params.length > 0) {
                String email = params[0];

                // Only well-formed addresses reach the network, so a mistyped one fails without a
                // request.
                if(StringUtils.isValidEmail(email)){
                    String url = UrlBuilder.create(UrlBuilder.Endpoint.RESET_PASSWORD).build();
                    Map<String, String> postParams = getPostParams(email);

                    TaltavioRequest req = TaltavioRequest.post(url).form(postParams);

                    // The status is tracked but not used for the result; success comes from the
                    // body alone.
                    int code = req.code();
                    EventTracker.onAccountActivity(EventTracker.AccountActivityType.RESET_PASSWORD, code);

                    String response = req.body();
                    result = getResult(response);
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return result;
    }

    private Map<String, String> getPostParams(String email) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);

        return params;
    }

    /**
     * Checks "message" first, so a body with both keys counts as success, and a body with neither
     * leaves the defaults.
     */
    private ResetPasswordResult getResult(String response){
        ResetPasswordResult result = new ResetPasswordResult();
        JSONObject obj;

        try {
            obj = new JSONObject(response);

        } catch (Exception e){
            return result;
        }

        // A failure while reading a value is swallowed, so the result can have its success flag
        // set but no message.
        try {
            if (obj.has("message")) {
                result.isSuccessful = true;
                result.message = JSONHelper.getString(obj, "message");

            } else if(obj.has("errors")) {
                result.isSuccessful = false;
                result.message = JSONHelper.getString(obj, "errors");
            }
        } catch (Exception e) {
        }

        return result;
    }

}
