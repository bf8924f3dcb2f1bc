package com.taltavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would and prints the screen it settles on (the README's start command):
 * <pre>mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false</pre>
 * The app is the test app (TestTaltavio starts the stand-in server and points the app's host setting at
 * it). The device's GPS gives a fix in Seattle, a seeded city; the package's launcher intent is started,
 * and each activity the app starts is built from its intent until none comes and the screen stops
 * changing. Its name is not a test name, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Activity screen = settle(launch(fix(47.6097, -122.3331)));
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : texts(screen)) {
			System.out.println(text);
		}
	}

	public static Location fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	/** Starts the package's launcher activity on a device whose GPS is on and gives this fix (none: GPS off). */
	public static Activity launch(Location fix) {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager device = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, fix != null);
		shadowOf(device).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		if (fix != null) {
			shadowOf(device).simulateLocation(fix);
		}
		return splash;
	}

	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

	/** Builds and shows the activity an intent names, as the platform does for startActivity. */
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			controllers.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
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
				ActivityController<? extends Activity> left = controllers.remove(activity);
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
		collect(activity.findViewById(android.R.id.content), texts);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.add("Dialog: " + shadowOf(dialog).getMessage());
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view == null || !view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
