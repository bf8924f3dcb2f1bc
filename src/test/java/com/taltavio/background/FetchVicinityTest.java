package com.taltavio.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.TestTaltavio;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.data.provider.CityDetailsProvider;
import com.taltavio.data.provider.PinpointProvider;
import com.taltavio.data.provider.VicinityProvider;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.tasks.FetchVicinityTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** FetchVicinityTask: the location context (pinpoint, vicinity, service flags) from the server or the DB. */
@RunWith(RobolectricTestRunner.class)
public class FetchVicinityTest {

	@Test
	public void theServersLocationDataReachesTheSessionTheDbAndTheFlags() throws Exception {
		JSONObject config = serverConfig();
		config.put("migration_rampdown", true);
		config.put("migration_disable_ugc", true);
		final int[] updates = new int[1];
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updates[0]++;
			}
		};
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		broadcasts.registerReceiver(receiver, new IntentFilter(FetchVicinityTask.INTENT_VICINITY_UPDATED));
		assertTrue(Background.fetchVicinity(47.6097, -122.3331));
		broadcasts.unregisterReceiver(receiver);

		assertEquals("Seattle", TaltavioSession.getPinpoint(false).city.title);
		assertEquals("Pike Place", TaltavioSession.getPinpoint(false).neighborhood.title);
		assertTrue(TaltavioSession.getVicinity(false).restaurants.size() > 10);
		assertEquals(1, updates[0]);
		assertEquals(1, DatabaseUtils.queryNumEntries(Taltavio.getDb(), "pinpoint"));
		assertEquals(1, DatabaseUtils.queryNumEntries(Taltavio.getDb(), "vicinity"));
		// The flags come on a thread of their own, and the city's details from the sync service.
		Background.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return prefs().contains("Migration.DisableUGC") && CityDetailsProvider.getLatest(1) != null;
			}
		});
		assertTrue(SharedPrefsController.getBoolean("Migration.RampDown"));
		assertFalse(SharedPrefsController.getBoolean("Migration.AppInactive"));
		assertTrue(SharedPrefsController.getBoolean("Migration.DisableUGC"));
	}

	@Test
	public void withTheServerDownTheDbServesTheSamePlaceAndAFailureKeepsTheSession() throws Exception {
		assertTrue(Background.fetchVicinity(47.6097, -122.3331));
		// The server stops once the city's details are in (a request it drops midway would hang).
		Background.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CityDetailsProvider.getLatest(1) != null;
			}
		});
		TestTaltavio.server.stop();

		// The same point: both from the DB.
		assertTrue(Background.fetchVicinity(47.6097, -122.3331));
		assertEquals("Pike Place", TaltavioSession.getPinpoint(false).neighborhood.title);

		// 0.002 degrees off: the vicinity's key (2 decimals) still matches, the pinpoint's (5) does not.
		assertNotNull(VicinityProvider.getLatest(new LatLng(47.6117, -122.3331)));
		assertNull(PinpointProvider.getLatest(new LatLng(47.6117, -122.3331)));
		TaltavioSession.setLocation(new LatLng(47.6117, -122.3331));
		FetchVicinityTask task = new FetchVicinityTask();
		task.execute();
		Background.waitFor(finished(task));
		assertFalse(task.get());
		// What the session held stays.
		assertEquals("Pike Place", TaltavioSession.getPinpoint(false).neighborhood.title);
		assertNotNull(TaltavioSession.getVicinity(false));
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Taltavio.SharedPreferences", Context.MODE_PRIVATE);
	}

	private static Callable<Boolean> finished(final FetchVicinityTask task) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return task.getStatus() == FetchVicinityTask.Status.FINISHED;
			}
		};
	}

	static JSONObject serverConfig() throws Exception {
		Field store = TestTaltavio.server.getClass().getDeclaredField("store");
		store.setAccessible(true);
		Object data = store.get(TestTaltavio.server);
		Field config = data.getClass().getDeclaredField("config");
		config.setAccessible(true);
		return (JSONObject) config.get(data);
	}
}
