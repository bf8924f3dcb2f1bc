/*
 * Checks the SQLite tables behind the location providers: the rows written by a load at Seattle,
 * their expiry as created_at is moved back, clearing one table, and a new process rebuilding the
 * session from stored preferences and rows. age() rewrites created_at on every row of a table. The
 * checks therefore assume each table holds only the rows of the one load.
 */
package com.taltavio.background;

import com.taltavio.Steps;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.data.provider.CityDetailsProvider;
import com.taltavio.data.provider.PinpointProvider;
import com.taltavio.data.provider.VicinityProvider;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's SQLite caches (data/provider) and the session's recovery from them. */
public class LocalDbTest extends Steps {

	@Test
	public void locationDataAndCityDetailsAreKeptForAWeekAndCleared() throws Exception {
		assertTrue(loadAt(SEATTLE.latitude, SEATTLE.longitude));
		waitFor(() -> CityDetailsProvider.getLatest(1) != null);
		assertEquals("Pike Place", PinpointProvider.getLatest(SEATTLE).neighborhood.title);
		assertEquals("Seattle", VicinityProvider.getLatest(SEATTLE).cities.get(0).title);

		// Six days old keeps the pinpoint and eight days drops the city details. The one-week
		// cut-off therefore lies between the two ages.
		age("pinpoint", 6);
		age("city_details", 8);
		assertNotNull(PinpointProvider.getLatest(SEATTLE));
		assertNull(CityDetailsProvider.getLatest(1));

		// Clearing the vicinity table must leave the pinpoint table untouched, as the next two
		// checks show.
		VicinityProvider.clear();
		assertNull(VicinityProvider.getLatest(SEATTLE));
		assertNotNull(PinpointProvider.getLatest(SEATTLE));
	}

	@Test
	public void aNewProcessRecoversTheLocationAndItsDataFromPrefsAndDb() throws Exception {
		assertTrue(loadAt(SEATTLE.latitude, SEATTLE.longitude));
		// What a new process starts with: no location, vicinity or pinpoint in the session.
		newProcess();
		assertNotNull(TaltavioSession.getVicinity());
		assertEquals(SEATTLE.latitude, TaltavioSession.getLocationAsLatLng().latitude, 0.0001);
		assertEquals("Pike Place", TaltavioSession.getPinpoint().neighborhood.title);
	}

	private static void age(String table, int days) {
		// days * 24L makes the product a long before the other factors are applied. For 8 days it
		// is 8 * 24 * 3600 * 1000 = 691,200,000 ms before now. An int product would overflow past
		// about 24 days.
		Taltavio.getDb().execSQL("UPDATE " + table + " SET created_at = ?",
				new Object[] { System.currentTimeMillis() - days * 24L * 3600 * 1000 });
	}
}
