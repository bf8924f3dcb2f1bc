package com.taltavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would and prints the screen it settles on (the README's start command):
 * <pre>mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false</pre>
 * The app is the test app (TestTaltavio starts the stand-in server and points the app's host setting at
 * it). The device's GPS gives a fix in Seattle, a seeded city; the package's launcher intent is started,
 * and each activity the app starts is built from its intent until none comes and the screen stops
 * changing. Its name is not a test name, so the plain test run leaves it out.
 */
public class AppStart extends Steps {

	@Test
	public void start() {
		Activity screen = settle(launch(fix(47.6097, -122.3331)));
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : texts(screen)) {
			System.out.println(text);
		}
	}

	/**
	 * Waits for the app's background work, idling the main looper, and follows each activity it
	 * starts (the one left behind is stopped, or destroyed when it finished), until no new one comes
	 * and the shown texts stay the same for two seconds (30 s at most).
	 */
	public static Activity settle(Activity activity) {
		long deadline = System.currentTimeMillis() + 30000;
		long stableSince = System.currentTimeMillis();
		List<String> last = null;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				ActivityController<? extends Activity> left = controller(activity);
				activity = start(next);
				if (left != null) {
					left.pause().stop();
					if (left.get().isFinishing()) {
						left.destroy();
					}
				}
				last = null;
				continue;
			}
			List<String> texts = texts(activity);
			if (!texts.equals(last)) {
				last = texts;
				stableSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - stableSince > 2000) {
				break;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		return activity;
	}

	/** The title, the texts of the visible TextViews of the content, then those of a dialog on top. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		CharSequence title = activity.getTitle();
		if (activity instanceof ActionBarActivity && ((ActionBarActivity) activity).getSupportActionBar() != null) {
			title = ((ActionBarActivity) activity).getSupportActionBar().getTitle();
		}
		texts.add("Title: " + title);
		for (TextView view : textViews(activity.findViewById(android.R.id.content))) {
			if (view.getText().length() > 0) {
				texts.add(view.getText().toString());
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.add("Dialog: " + shadowOf(dialog).getMessage());
		}
		return texts;
	}
}
