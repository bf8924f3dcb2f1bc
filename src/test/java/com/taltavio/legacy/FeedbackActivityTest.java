/*
 * Signs a user in, sends a message from the legacy feedback screen, and checks the newest stored
 * feedback record. The record must carry the account's name and email, the trimmed body and the
 * mobile type.
 */
package com.taltavio.legacy;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.FeedbackActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The legacy feedback screen, as UserFeedbackHelper starts it, for a signed-in user. */
public class FeedbackActivityTest extends Steps {

	@Test
	public void signedInUserSendsFeedbackUnderTheirNameAndAddress() throws Exception {
		signIn();
		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		// The spaces around the text let the body assertion show that the screen trims the
		// message.
		type(feedback, R.id.message, "  The map should remember my zoom.  ");
		click(feedback, R.id.submit);

		waitForDialog("Thanks! Your feedback has been sent.");
		JSONObject stored = newest("feedback");
		assertEquals("Demo D.", stored.getString("name"));
		assertEquals("demo@example.com", stored.getString("email"));
		assertEquals("The map should remember my zoom.", stored.getString("body"));
		assertEquals("mobile", stored.getString("feedback_type"));
	}
}
