package com.taltavio.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.taltavio.AppStart;
import com.taltavio.R;
import com.taltavio.TestTaltavio;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.data.provider.PinpointProvider;
import com.taltavio.data.provider.VicinityProvider;
import com.taltavio.helpers.LocationFinder;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.net.UrlBuilder;
import com.taltavio.sync.GcmIntentService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start (jobs 3, 4, 5, 77) and push messages (job 83). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	Server rampDownServer;

	@Before
	public void startAsANewProcess() throws Exception {
		// The session's location and the location finder (holding the device) are static.
		set(TaltavioSession.class, "latitude", Double.NaN);
		set(TaltavioSession.class, "longitude", Double.NaN);
		set(TaltavioSession.class, "lastAccessed", Long.MIN_VALUE);
		set(TaltavioSession.class, "lastSavedSystemLocation", null);
		TaltavioSession.setVicinity(null);
		TaltavioSession.setPinpoint(null);
		set(LocationFinder.class, "locationFinder", null);
	}

	@After
	public void stopRampDownServer() {
		if (rampDownServer != null) {
			rampDownServer.stop();
		}
	}

	@Test
	public void aFixLandsOnTheMainScreenWithTheServersDataForIt() {
		Activity splash = AppStart.launch(AppStart.fix(47.6097, -122.3331));
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals("Seattle", TaltavioSession.getPinpoint(false).city.title);
		assertTrue(VicinityValidator.isValid(TaltavioSession.getVicinity(false)));
	}

	@Test
	public void restartAfterTheLocationWipeReloadsTheData() {
		next(AppStart.launch(AppStart.fix(45.5200, -122.6800)));
		// What the advanced settings' wipe does.
		PinpointProvider.clear();
		VicinityProvider.clear();
		TaltavioSession.setVicinity(null);
		TaltavioSession.setPinpoint(null);
		Activity splash = AppStart.start(new Intent(Taltavio.get(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
		assertEquals("Portland", TaltavioSession.getPinpoint(false).city.title);
	}

	@Test
	public void rampDownOnTheServerShowsTheBlockerWhoseResultDecides() throws Exception {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
		seed.getJSONObject("config").put("migration_rampdown", true);
		File seedFile = File.createTempFile("seed", ".json");
		seedFile.deleteOnExit();
		Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		rampDownServer = Server.start(0, seedFile.getPath());
		UrlBuilder.global("127.0.0.1:" + rampDownServer.port());

		// The flag is fetched beside the location data, not awaited: it is sure to count from the next start.
		final Activity first = AppStart.launch(AppStart.fix(47.6097, -122.3331));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SharedPrefsController.getBoolean("Migration.RampDown") && first.isFinishing() || shadowOf(first).peekNextStartedActivityForResult() != null;
			}
		});
		while (shadowOf(first).getNextStartedActivity() != null || shadowOf(first).getNextStartedActivityForResult() != null) {
		}

		Activity splash = AppStart.start(new Intent(Taltavio.get(), SplashActivity.class));
		IntentForResult blocker = nextForResult(splash);
		assertEquals(Taltavio.ZOMATO_BLOCK_SCREEN, blocker.requestCode);
		assertEquals(ZomatoBlockerActivity.class.getName(), blocker.intent.getComponent().getClassName());
		assertEquals(1, blocker.intent.getIntExtra("show_cross_on_blocker", 0));
		assertEquals(Taltavio.get().getString(R.string.migration_title), blocker.intent.getStringExtra("header_message"));
		shadowOf(splash).receiveResult(blocker.intent, Taltavio.ZOMATO_BLOCK_SCREEN_DISMISSABLE, null);
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());

		splash = AppStart.start(new Intent(Taltavio.get(), SplashActivity.class));
		blocker = nextForResult(splash);
		shadowOf(splash).receiveResult(blocker.intent, Taltavio.ZOMATO_BLOCK_SCREEN_PERMANENT, null);
		assertTrue(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void rampDownPushSetsTheFlagAndNotifiesWithTheSplash() {
		push("taltavio_rampdown_active", "Migration.RampDown");
		assertFalse(SharedPrefsController.getBoolean("Migration.AppInactive"));
		NotificationManager notifications = (NotificationManager) Taltavio.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(23923);
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
	}

	@Test
	public void inactiveAppGoesToTheMigrationScreenWhoseBlockerCannotBeDismissed() {
		push("taltavio_unavailable_active", "Migration.AppInactive");
		Activity splash = AppStart.launch(AppStart.fix(47.6097, -122.3331));
		Intent migration = next(splash);
		assertEquals(MigrationActivity.class.getName(), migration.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity gate = AppStart.start(migration);
		IntentForResult blocker = nextForResult(gate);
		assertEquals(Taltavio.ZOMATO_BLOCK_SCREEN, blocker.requestCode);
		assertEquals(0, blocker.intent.getIntExtra("show_cross_on_blocker", 1));
		shadowOf(gate).receiveResult(blocker.intent, Taltavio.ZOMATO_BLOCK_SCREEN_PERMANENT, null);
		assertTrue(gate.isFinishing());
	}

	@Test
	public void noLocationAndNothingStoredOffersToChooseALocation() {
		Activity splash = AppStart.launch(null);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(Taltavio.get().getString(R.string.dialog_location_unavailable), shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		IntentForResult choose = nextForResult(splash);
		assertEquals(SelectLocationActivity.class.getName(), choose.intent.getComponent().getClassName());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void serverDownOffersToTryAgainInsteadOfGoingOn() {
		TestTaltavio.server.stop();
		Activity splash = AppStart.launch(AppStart.fix(47.6097, -122.3331));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals(Taltavio.get().getString(R.string.dialog_location_unavailable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	/** A push message as the platform hands it to the manifest's receiver, and the service it starts, until it sets the flag. */
	private void push(String key, final String flag) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.taltavio").putExtra(key, "1"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service;
		do {
			service = shadowOf(app).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(GcmIntentService.class.getName()));
		Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SharedPrefsController.getBoolean(flag);
			}
		});
	}

	private static Intent next(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
			}
		});
		return next[0];
	}

	private static IntentForResult nextForResult(final Activity activity) {
		final IntentForResult[] next = new IntentForResult[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null;
			}
		});
		// The same start, as a plain one.
		shadowOf(activity).getNextStartedActivity();
		return next[0];
	}

	/** Idles the main looper while background work runs, until the condition holds (30 s at most). */
	private static void waitFor(Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
