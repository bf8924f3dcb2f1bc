/*
 * Checks what the Application's start leaves behind and how onTrimMemory treats the caches. The
 * first test reads the global host and lists the tables from sqlite_master. After idle() it
 * expects exactly one bound service connection. The second test fills the city-states cache and a
 * restaurant page, then trims at two levels: the lower level keeps both caches and the moderate
 * level drops them.
 */
package com.taltavio.background;

import android.content.ComponentCallbacks2;
import android.database.Cursor;

import com.taltavio.Steps;
import com.taltavio.TestTaltavio;
import com.taltavio.app.Taltavio;
import com.taltavio.cache.GenericGlobalCache;
import com.taltavio.cache.RestaurantListCache;
import com.taltavio.model.CityStates;
import com.taltavio.model.RestaurantQueryEntries;
import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Application's start and its memory trimming. */
public class AppStartJobTest extends Steps {

	@Test
	public void theStartUsesTheSavedHostCreatesTheTablesAndBindsTheSyncService() {
		assertEquals("127.0.0.1:" + TestTaltavio.server.port(), UrlBuilder.getGlobalHost());
		List<String> tables = new ArrayList<>();
		// sqlite_master holds one row per schema object, and filtering on type 'table' leaves out
		// indexes and views. containsAll then allows tables beyond the four named.
		Cursor cursor = Taltavio.getDb().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		cursor.close();
		assertTrue(tables.containsAll(Arrays.asList("pinpoint", "vicinity", "city_details", "non_user_dish_votes")));
		// The connection is counted only after idle(). The bind is expected to complete on a later
		// pass of the main looper, not during the start itself.
		idle();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
	}

	@Test
	public void onlyAModerateTrimOrMoreDropsTheCaches() {
		GenericGlobalCache.put(GenericGlobalCache.Type.CITY_STATES, new CityStates());
		QueryParams page = new QueryParams();
		page.add(UrlBuilder.Param.LIMIT, 5);
		// The page of five is fetched once here and the reference kept. Identity checks later can
		// then tell a cached answer from a new fetch.
		RestaurantQueryEntries cached = RestaurantListCache.get(page);

		Taltavio app = (Taltavio) RuntimeEnvironment.getApplication();
		// TRIM_MEMORY_UI_HIDDEN is 20 and TRIM_MEMORY_MODERATE is 60 among the framework's trim
		// levels, so this lower call must leave both caches in place.
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		assertNotNull(GenericGlobalCache.get(GenericGlobalCache.Type.CITY_STATES));
		assertSame(cached, RestaurantListCache.get(page));

		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
		assertNull(GenericGlobalCache.get(GenericGlobalCache.Type.CITY_STATES));
		// Fetched again.
		assertNotSame(cached, RestaurantListCache.get(page));
	}
}
