package com.taltavio.background;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.data.provider.CityDetailsProvider;
import com.taltavio.data.provider.NonUserDishVotesProvider;
import com.taltavio.data.provider.PinpointProvider;
import com.taltavio.data.provider.VicinityProvider;
import com.taltavio.model.DishOpinion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's SQLite caches (data/provider) and the session's recovery from them. */
@RunWith(RobolectricTestRunner.class)
public class LocalDbTest {

	private static final LatLng PIKE_PLACE = new LatLng(47.6097, -122.3331);

	@Test
	public void locationDataAndCityDetailsAreKeptForAWeekAndCleared() throws Exception {
		assertTrue(Background.fetchVicinity(PIKE_PLACE.latitude, PIKE_PLACE.longitude));
		Background.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CityDetailsProvider.getLatest(1) != null;
			}
		});
		assertEquals("Pike Place", PinpointProvider.getLatest(PIKE_PLACE).neighborhood.title);
		assertEquals("Seattle", VicinityProvider.getLatest(PIKE_PLACE).cities.get(0).title);

		age("pinpoint", 6);
		age("city_details", 8);
		assertNotNull(PinpointProvider.getLatest(PIKE_PLACE));
		assertNull(CityDetailsProvider.getLatest(1));

		VicinityProvider.clear();
		assertNull(VicinityProvider.getLatest(PIKE_PLACE));
		assertNotNull(PinpointProvider.getLatest(PIKE_PLACE));
	}

	@Test
	public void anAnonymousDishVoteIsFoundByRestaurantAndTitle() {
		DishOpinion vote = new DishOpinion();
		vote.id = 7;
		vote.restaurantId = 1;
		vote.dishTitle = "Pad See Ew";
		NonUserDishVotesProvider.save(vote);

		assertTrue(NonUserDishVotesProvider.exists(1, "Pad See Ew"));
		assertFalse(NonUserDishVotesProvider.exists(2, "Pad See Ew"));
		assertEquals(7, NonUserDishVotesProvider.get(1, "Pad See Ew").id);
		assertNull(NonUserDishVotesProvider.get(1, "Pad Thai"));
	}

	@Test
	public void aNewProcessRecoversTheLocationAndItsDataFromPrefsAndDb() throws Exception {
		assertTrue(Background.fetchVicinity(PIKE_PLACE.latitude, PIKE_PLACE.longitude));
		// What a new process starts with: no location, vicinity or pinpoint in the session.
		set("latitude", Double.NaN);
		set("longitude", Double.NaN);
		set("vicinity", null);
		set("pinpoint", null);

		assertNotNull(TaltavioSession.getVicinity());
		assertEquals(PIKE_PLACE.latitude, TaltavioSession.getLocationAsLatLng().latitude, 0.0001);
		assertEquals("Pike Place", TaltavioSession.getPinpoint().neighborhood.title);
	}

	private static void age(String table, int days) {
		Taltavio.getDb().execSQL("UPDATE " + table + " SET created_at = ?",
				new Object[] { System.currentTimeMillis() - days * 24L * 3600 * 1000 });
	}

	private static void set(String field, Object value) throws Exception {
		Field f = TaltavioSession.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}
}
