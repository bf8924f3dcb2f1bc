/*
 * Checks the "today" hours line that a cached restaurant record computes, and how the screen
 * behaves for an id the server does not have. hoursToday fixes Joda-Time's clock at noon on the
 * given date. If the record is not already in RestaurantExtCache, it loads it through
 * FetchRestaurantTask, then reads getHoursToday. The @After hook restores the system clock so a
 * fixed time never carries into the next test.
 */
package com.taltavio.restaurant;

import android.content.Intent;
import android.view.View;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.fragments.RestaurantDetailsFragment;
import com.taltavio.tasks.FetchRestaurantTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The rules the restaurant screen rests on: today's hours line, and a record the server does not have. */
public class RestaurantRulesTest extends Steps {

	@After
	public void realTime() {
		DateTimeUtils.setCurrentMillisSystem();
	}

	/**
	 * A record already cached is reused, so between checks of the same restaurant only the clock
	 * changes.
	 */
	private static String hoursToday(int id, int year, int month, int day) throws Exception {
		DateTimeUtils.setCurrentMillisFixed(new DateTime(year, month, day, 12, 0).getMillis());
		if (RestaurantExtCache.get(id) == null) {
			new FetchRestaurantTask().execute(id);
			waitFor(() -> RestaurantExtCache.get(id) != null);
		}
		return RestaurantExtCache.get(id).getHoursToday();
	}

	@Test
	public void todaysHoursFollowTheWeekday() throws Exception {
		// Trattoria Nove opens Tuesday to Saturday 5-10 pm and Sunday 5-9 pm.
		assertEquals("Closed today", hoursToday(3, 2015, 3, 2));
		assertEquals("Open today for dinner", hoursToday(3, 2015, 3, 8));
		// Noodle Lantern opens daily from 11:30 am to 2 am.
		assertEquals("Open today for lunch, dinner and late night", hoursToday(4, 2015, 3, 4));
	}

	@Test
	public void aRestaurantTheServerDoesNotHaveKeepsTheScreenLoading() throws Exception {
		RestaurantNfcActivity screen = start(RestaurantNfcActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RestaurantNfcActivity.class).putExtra("id", 999));
		// Once the updating indicator is gone the fetch is over, yet the Info tab still shows its
		// loading text and nothing is cached for 999.
		waitFor(() -> screen.findViewById(R.id.updating).getVisibility() == View.GONE);
		assertNotNull(find(tab(screen, RestaurantDetailsFragment.class), "Loading restaurant…"));
		assertNull(RestaurantExtCache.get(999));
	}
}
