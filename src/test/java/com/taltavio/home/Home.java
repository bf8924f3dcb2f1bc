package com.taltavio.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.R;
import com.taltavio.activities.LoginActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.fragments.MainNearbyFragment;
import com.taltavio.model.NavDrawerItem;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.tasks.FetchVicinityTask;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the main screen: the session the splash sets up, the drawer, dialogs, waiting. */
class Home {

	/** Downtown Seattle, a seeded city. */
	static final LatLng HERE = new LatLng(47.6097, -122.3331);

	/** Loads the session's pinpoint and vicinity for the point through the app's own task. */
	static void loadAt(LatLng point) throws Exception {
		TaltavioSession.setPinpoint(null);
		TaltavioSession.setVicinity(null);
		TaltavioSession.setLocation(point);
		new FetchVicinityTask().execute();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PinpointValidator.isValid(TaltavioSession.getPinpoint(false))
						&& VicinityValidator.isValid(TaltavioSession.getVicinity(false));
			}
		});
	}

	/** Signed out, at HERE, the main screen as the splash opens it, once Nearby shows its list. */
	static ActivityController<MainActivity> main() throws Exception {
		TaltavioSession.clearUserSession();
		loadAt(HERE);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final MainNearbyFragment nearby = (MainNearbyFragment) content(main.get());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return nearby.getView().findViewById(R.id.list).isShown() && grid(nearby).getCount() > 0;
			}
		});
		return main;
	}

	static GridView grid(Fragment nearby) {
		return (GridView) nearby.getView().findViewById(R.id.list);
	}

	/** The fragment the main screen shows (all share one tag; the latest added is found). */
	static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("Taltavio.Fragment.Content");
	}

	/** Opens the drawer, taps the item's row, and lets the drawer slide shut. */
	static void drawer(MainActivity main, NavDrawerItem.ItemType type) {
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		ListView items = (ListView) main.findViewById(R.id.left_drawer);
		layout.openDrawer(items, false);
		for (int i = 0; i < items.getCount(); i++) {
			if (((NavDrawerItem) items.getItemAtPosition(i)).getType() == type) {
				assertTrue(type + " can be tapped", items.getAdapter().isEnabled(i));
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
				layout.closeDrawer(items, false);
				idle();
				return;
			}
		}
		fail("no drawer item " + type);
	}

	/** The next activity the screen started (request code -1 when not for a result); it must be of the class. */
	static IntentForResult started(Activity from, Class<? extends Activity> type) {
		idle();
		shadowOf(from).getNextStartedActivity();
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("nothing started, expected " + type.getSimpleName(), started);
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	static void drain(Activity from) {
		while (shadowOf(from).getNextStartedActivity() != null) { }
		while (shadowOf(from).getNextStartedActivityForResult() != null) { }
	}

	/** The message of the dialog on top, then a tap on its button (DialogInterface.BUTTON_*). */
	static String answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog", dialog != null && dialog.isShowing());
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		idle();
		return message;
	}

	/** Runs the LoginActivity the screen started for a result with the seeded account, and hands its result back. */
	static void logInFor(ActivityController<? extends Activity> screen) throws Exception {
		Intent login = started(screen.get(), LoginActivity.class).intent;
		final Activity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) activity.findViewById(R.id.email)).setText("demo@example.com");
		((EditText) activity.findViewById(R.id.password)).setText("taltavio1");
		activity.findViewById(R.id.submit).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		screen.pause();
		shadowOf(screen.get()).receiveResult(login, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		screen.resume();
		idle();
	}

	static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void tap(View root, String text) {
		View view = find(root, text);
		assertTrue("cannot tap " + text, view != null && view.performClick());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle();
			Thread.sleep(20);
		}
		idle();
	}
}
