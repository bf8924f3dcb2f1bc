/*
 * Launches the splash screen with a Seattle fix or with none, and follows where it ends: the main
 * screen with the server's data, the blocker during ramp-down, the migration screen once the app
 * is inactive, the location chooser, or a retry dialog when the server is down. Push messages go
 * out as platform broadcasts, and push runs the started GcmIntentService itself, then waits until
 * the preference flag is saved. Blocker results are handed back through giveBack to the activity
 * that started the blocker, which continues only then.
 */
package com.taltavio.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.TestTaltavio;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.sync.GcmIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's start, the migration gate, the blocker and push messages. */
public class SplashActivityTest extends Steps {

	@Test
	public void aFixLandsOnTheMainScreenWithTheServersDataForIt() {
		// The pinpoint's city comes out as "Seattle" and the vicinity is valid, so the main screen
		// opens with data fetched for that fix.
		Activity splash = launch(fix(SEATTLE.latitude, SEATTLE.longitude));
		started(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
		assertEquals("Seattle", TaltavioSession.getPinpoint(false).city.title);
		assertTrue(VicinityValidator.isValid(TaltavioSession.getVicinity(false)));
	}

	/** While the service ramps down the blocker comes first; its link installs the other app, its cross goes on. */
	@Test
	public void rampDownShowsTheBlockerWhoseCrossGoesOnToTheMainScreen() throws Exception {
		// The flag as the server sends it on a first start: it is fetched beside the data and awaited with it.
		((JSONObject) store("config")).put("migration_rampdown", true);
		Activity splash = launch(fix(SEATTLE.latitude, SEATTLE.longitude));
		// The blocker is started for a result, and the splash decides where to go from its result
		// code.
		IntentForResult blocker = startedForResult(splash, ZomatoBlockerActivity.class);
		assertEquals(Taltavio.ZOMATO_BLOCK_SCREEN, blocker.requestCode);

		ZomatoBlockerActivity screen = start(ZomatoBlockerActivity.class, blocker.intent);
		assertNotNull(find(screen.findViewById(android.R.id.content), screen.getString(R.string.migration_title)));
		click(screen, R.id.button_text_container);
		assertEquals("https://bnc.lt/taltavio", shadowOf(screen).getNextStartedActivity().getDataString());
		click(screen, R.id.cross);
		// The splash goes on to the main screen only after the blocker's result is returned to it.
		giveBack(splash, blocker.intent, screen);
		started(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void rampDownPushSetsTheFlagAndNotifiesWithTheSplash() {
		push("taltavio_rampdown_active", "Migration.RampDown");
		// A ramp-down push sets only its own flag; the inactive flag stays false.
		assertFalse(SharedPrefsController.getBoolean("Migration.AppInactive"));
		NotificationManager notifications = (NotificationManager) Taltavio.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(23923);
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		// Tapping the notification opens the splash screen, so the app starts through its normal
		// launch path.
		assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
	}

	/** Once the app is inactive, every start ends on the migration screen, whose blocker has no cross and closes the app. */
	@Test
	public void inactiveAppGoesToTheMigrationScreenWhoseBlockerCannotBeDismissed() {
		push("taltavio_unavailable_active", "Migration.AppInactive");
		Activity splash = launch(fix(SEATTLE.latitude, SEATTLE.longitude));
		MigrationActivity gate = next(splash, MigrationActivity.class);
		assertTrue(splash.isFinishing());

		IntentForResult blocker = startedForResult(gate, ZomatoBlockerActivity.class);
		ZomatoBlockerActivity screen = start(ZomatoBlockerActivity.class, blocker.intent);
		// The inactive blocker hides its cross; back returns the permanent code, and giving that
		// back finishes the migration screen.
		assertFalse(screen.findViewById(R.id.cross).isShown());
		screen.onBackPressed();
		assertEquals(Taltavio.ZOMATO_BLOCK_SCREEN_PERMANENT, shadowOf(screen).getResultCode());
		giveBack(gate, blocker.intent, screen);
		assertTrue(gate.isFinishing());
	}

	@Test
	public void noLocationAndNothingStoredOffersToChooseALocation() {
		Activity splash = launch(null);
		// With no fix and nothing stored, the dialog offers only the neutral answer, and choosing
		// it starts the location chooser while the splash stays open.
		assertEquals(splash.getString(R.string.dialog_location_unavailable), answer(AlertDialog.BUTTON_NEUTRAL));
		started(splash, SelectLocationActivity.class);
		assertFalse(splash.isFinishing());
	}

	@Test
	public void serverDownOffersToTryAgainInsteadOfGoingOn() {
		// Stopping the shared server makes the splash's fetches fail. TestTaltavio starts a fresh
		// server for the next test.
		TestTaltavio.server.stop();
		Activity splash = launch(fix(SEATTLE.latitude, SEATTLE.longitude));
		waitForDialog(splash.getString(R.string.dialog_location_unavailable));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** A push message as the platform hands it to the manifest's receiver, and the service it starts, until it sets the flag. */
	private static void push(String key, String flag) {
		Application app = RuntimeEnvironment.getApplication();
		// The action and category are the ones the platform uses for a push delivered to this
		// package, and the given key arrives as an extra set to "1".
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.taltavio").putExtra(key, "1"));
		idle();
		Intent service;
		// Other started services are skipped until GcmIntentService's intent is found; if none is
		// ever queued, the queue runs out and getComponent fails on null.
		do {
			service = shadowOf(app).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(GcmIntentService.class.getName()));
		// The found intent is run by hand with one start command, and waitFor then polls until the
		// service has saved the flag.
		Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1);
		waitFor(() -> SharedPrefsController.getBoolean(flag));
	}
}
