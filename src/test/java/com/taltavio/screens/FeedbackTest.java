package com.taltavio.screens;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.taltavio.R;
import com.taltavio.activities.MainActivity;
import com.taltavio.model.NavDrawerItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sending feedback from the drawer's Feedback screen (job 70). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void feedbackPostsTheChosenTopic() throws Exception {
		Ui.loadAt(47.606, -122.329);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getCount(); i++) {
			if (((NavDrawerItem) drawer.getAdapter().getItem(i)).getType() == NavDrawerItem.ItemType.FEEDBACK) {
				drawer.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		Fragment feedback = activity.getSupportFragmentManager().findFragmentByTag("Taltavio.Fragment.Content");
		View screen = feedback.getView();

		// The user picks the topic by the label the spinner shows.
		Spinner topic = (Spinner) screen.findViewById(R.id.topic);
		int blogger = -1;
		for (int i = 0; i < topic.getCount(); i++) {
			if (Ui.find(topic.getAdapter().getView(i, null, topic), "I'm a blogger") != null) {
				blogger = i;
			}
		}
		topic.setSelection(blogger);
		((EditText) screen.findViewById(R.id.name)).setText("Robin Q.");
		((EditText) screen.findViewById(R.id.email)).setText("robin@example.com");
		((EditText) screen.findViewById(R.id.message)).setText("The menu of Golden Basil is out of date.");
		screen.findViewById(R.id.submit).performClick();

		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return Ui.serverTable("feedback") != null && !Ui.serverTable("feedback").isEmpty();
			}
		});
		JSONObject posted = Ui.serverTable("feedback").values().iterator().next();
		assertEquals("blogger", posted.getString("feedback_type"));
	}
}
