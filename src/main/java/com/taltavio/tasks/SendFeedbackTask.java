/*
 * Posts a Feedback object to the feedback endpoint as form fields and turns the response body back
 * into a Feedback in the task's background step. A null input skips the request. Any exception
 * while building, sending or parsing is reported to Crashlytics, and the task then yields null.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioTask;
import com.taltavio.model.Feedback;
import com.taltavio.model.translators.FeedbackTranslator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;

import java.util.Map;

public class SendFeedbackTask extends TaltavioTask<Feedback,Void,Feedback> {
    @Override
    protected Feedback doInBackground(Feedback... params) {
        Feedback feedback= params[0];
        Feedback result = null;

        if (feedback != null) {
            try {
                String url = UrlBuilder.create(UrlBuilder.Endpoint.FEEDBACK).build();
                Map<String,String> postParams = FeedbackTranslator.getPostParams(feedback);
                String data = TaltavioRequest.post(url)
                        .form(postParams)
                        .body();
                result = FeedbackTranslator.getFeedback(data);
            } catch(Exception ex) {
                Crashlytics.logException(ex);
            }
        }

        return result;
    }
}
