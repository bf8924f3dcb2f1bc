package com.taltavio.screens;

import android.view.View;
import android.widget.Spinner;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.MainActivity;
import com.taltavio.model.NavDrawerItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sending feedback from the drawer's Feedback screen. */
public class FeedbackTest extends Steps {

	/** Signed out, the form refuses a missing e-mail; filled in, it posts the topic the user picked by its label. */
	@Test
	public void feedbackRefusesAMissingEmailThenPostsTheChosenTopic() throws Exception {
		MainActivity main = main();
		drawer(main, NavDrawerItem.ItemType.FEEDBACK);
		View screen = content(main).getView();
		choose((Spinner) screen.findViewById(R.id.topic), "I'm a blogger");
		type(main, R.id.name, "Robin Q.");
		type(main, R.id.message, "The menu of Golden Basil is out of date.");
		click(screen.findViewById(R.id.submit));
		assertTrue(message(), message().contains(main.getString(R.string.validation_error_email)));
		ok();
		assertTrue(table("feedback").isEmpty());

		type(main, R.id.email, "robin@example.com");
		click(screen.findViewById(R.id.submit));
		waitFor(() -> !table("feedback").isEmpty());
		assertEquals("blogger", newest("feedback").getString("feedback_type"));
	}
}
