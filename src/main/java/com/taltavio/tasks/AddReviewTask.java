/*
 * Posts a diner review as a form POST with the session cookie and returns the comment parsed from
 * the server reply. The review goes to the restaurant set through setRestaurantId, so that call
 * must come before execution. With the default id of zero, an invalid comment, or no logged-in
 * user, no request is made and null is returned. Request or parse exceptions are logged and also
 * give null.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.model.Comment;
import com.taltavio.model.translators.CommentTranslator;
import com.taltavio.model.validators.CommentValidator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

import java.util.Map;

public class AddReviewTask extends TaltavioTask<Comment, Void, Comment> {

    /**
     * Zero means unset, and doInBackground posts only when the value is positive.
     */
    private int restaurantId = 0;

    /**
     * Sets the restaurantId for this task.
     * 
     * @param restaurantId restaurantId.
     */
    public void setRestaurantId(final int restaurantId) {
        this.restaurantId = restaurantId;
    }

    @Override
    protected Comment doInBackground(Comment... reviews) {

        Comment reviewToPost = reviews[0];
        Comment preamble = null;
        try {
            if (this.restaurantId > 0 && CommentValidator.isValidData(reviewToPost)
                    && TaltavioSession.isLoggedIn()) {
                
                String url = UrlBuilder.create(Endpoint.RESTAURANT_DINER_REVIEWS)
                    .args(this.restaurantId).build();

                // CommentTranslator maps the review's fields to the form fields the endpoint
                // expects.
                Map<String, String> postParams = CommentTranslator.getPostParams(reviewToPost);
                String data = TaltavioRequest.post(url)
                        .cookies(TaltavioSession.getSessionCookie())
                        .form(postParams)
                        .body();

                preamble = CommentTranslator.getComment(data);
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return preamble;
    }
}
