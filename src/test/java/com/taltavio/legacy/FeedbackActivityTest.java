package com.taltavio.legacy;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.taltavio.R;
import com.taltavio.activities.FeedbackActivity;
import com.taltavio.app.TaltavioSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The legacy feedback screen, as UserFeedbackHelper starts it (legacy form of job 70). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	private FeedbackActivity open() {
		return Robolectric.buildActivity(FeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
	}

	@Test
	public void signedInUserSendsFeedbackThatTheServerStores() throws Exception {
		Legacy.signIn();
		FeedbackActivity feedback = open();
		((EditText) feedback.findViewById(R.id.message)).setText("  The map should remember my zoom.  ");
		feedback.findViewById(R.id.submit).performClick();

		Legacy.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return Legacy.serverTable("feedback") != null;
			}
		});
		JSONObject stored = Legacy.serverTable("feedback").values().iterator().next();
		assertEquals("Demo D.", stored.getString("name"));
		assertEquals("demo@example.com", stored.getString("email"));
		assertEquals("The map should remember my zoom.", stored.getString("body"));
		assertEquals("mobile", stored.getString("feedback_type"));
		Legacy.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && "Thanks! Your feedback has been sent.".equals(shadowOf(dialog).getMessage().toString());
			}
		});
	}

	@Test
	public void feedbackWithoutAnEmailIsRefused() throws Exception {
		TaltavioSession.clearUserSession();
		FeedbackActivity feedback = open();
		((EditText) feedback.findViewById(R.id.name)).setText("Robin Q.");
		((EditText) feedback.findViewById(R.id.message)).setText("The map should remember my zoom.");
		feedback.findViewById(R.id.submit).performClick();
		// Lets the button take taps again (butterknife's debounce is shared by every screen).
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Please enter a valid e-mail address.\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(Legacy.serverTable("feedback"));
	}
}
