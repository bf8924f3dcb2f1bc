package com.taltavio.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.Steps;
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
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** FetchVicinityTask: the location context (pinpoint, vicinity, service flags) from the server or the DB. */
public class FetchVicinityTest extends Steps {

	@Test
	public void theServersLocationDataReachesTheSessionTheDbAndTheFlags() throws Exception {
		JSONObject config = store("config");
		config.put("migration_rampdown", true).put("migration_disable_ugc", true);
		int[] updates = new int[1];
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updates[0]++;
			}
		};
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		broadcasts.registerReceiver(receiver, new IntentFilter(FetchVicinityTask.INTENT_VICINITY_UPDATED));
		assertTrue(loadAt(SEATTLE.latitude, SEATTLE.longitude));
		broadcasts.unregisterReceiver(receiver);

		assertEquals("Seattle", TaltavioSession.getPinpoint(false).city.title);
		assertEquals("Pike Place", TaltavioSession.getPinpoint(false).neighborhood.title);
		assertTrue(TaltavioSession.getVicinity(false).restaurants.size() > 10);
		assertEquals(1, updates[0]);
		assertEquals(1, DatabaseUtils.queryNumEntries(Taltavio.getDb(), "pinpoint"));
		assertEquals(1, DatabaseUtils.queryNumEntries(Taltavio.getDb(), "vicinity"));
		// The flags come on a thread of their own that the task awaits; the city's details from the sync service.
		assertTrue(SharedPrefsController.getBoolean("Migration.DisableUGC"));
		assertTrue(SharedPrefsController.getBoolean("Migration.RampDown"));
		assertFalse(SharedPrefsController.getBoolean("Migration.AppInactive"));
		waitFor(() -> CityDetailsProvider.getLatest(1) != null);
	}

	/** With the server down, the DB serves the same place; another place fails and the session keeps what it held. */
	@Test
	public void withTheServerDownTheDbServesTheSamePlaceAndAFailureKeepsTheSession() throws Exception {
		assertTrue(loadAt(SEATTLE.latitude, SEATTLE.longitude));
		// The server stops once the city's details are in (a request it drops midway would hang).
		waitFor(() -> CityDetailsProvider.getLatest(1) != null);
		TestTaltavio.server.stop();
		assertTrue(loadAt(SEATTLE.latitude, SEATTLE.longitude));
		assertEquals("Pike Place", TaltavioSession.getPinpoint(false).neighborhood.title);

		// 0.002 degrees off: the vicinity's key (2 decimals) still matches, the pinpoint's (5) does not.
		LatLng near = new LatLng(47.6117, -122.3331);
		assertNotNull(VicinityProvider.getLatest(near));
		assertNull(PinpointProvider.getLatest(near));
		TaltavioSession.setLocation(near);
		FetchVicinityTask task = new FetchVicinityTask();
		task.execute();
		waitFor(() -> task.getStatus() == FetchVicinityTask.Status.FINISHED);
		assertFalse(task.get());
		assertEquals("Pike Place", TaltavioSession.getPinpoint(false).neighborhood.title);
		assertNotNull(TaltavioSession.getVicinity(false));
	}
}
