/*
 * Drives the sync controller that the app's start places in the ServiceLocator, along with two of
 * its tasks. run() executes a task, waits until its status is FINISHED and returns its result, so
 * a result is read only after the background work has ended. The first test fires six controller
 * calls at once and waits for all their effects in one condition. The other two stop the test
 * server: one shows city states coming back from a file, the other that a failed city-details sync
 * throws nothing.
 */
package com.taltavio.background;

import android.os.AsyncTask;

import com.taltavio.Steps;
import com.taltavio.TestTaltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.GenericGlobalCache;
import com.taltavio.data.provider.CityDetailsProvider;
import com.taltavio.data.provider.NonUserDishVotesProvider;
import com.taltavio.model.City;
import com.taltavio.model.CityStates;
import com.taltavio.model.DishOpinion;
import com.taltavio.model.RestaurantSuggestion;
import com.taltavio.model.validators.CityStateValidator;
import com.taltavio.sync.RestaurantSuggestionQueue;
import com.taltavio.sync.SyncServiceController;
import com.taltavio.tasks.FetchCityStatesTask;

import org.junit.Test;

import java.util.List;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.tasks.Task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bound SyncService, through the controller the app's start registers; city details and city states. */
public class SyncServiceTest extends Steps {

	private static <T> T run(Task<Void, Void, T> task) throws Exception {
		task.execute();
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// After FINISHED, get() returns at once with the task's result, or throws if the task
		// failed.
		return task.get();
	}

	@Test
	public void eachCallOfTheControllerRunsItsTaskAgainstTheServer() throws Exception {
		assertTrue(loadAt(SEATTLE.latitude, SEATTLE.longitude));
		SyncServiceController sync = ServiceLocator.resolve(SyncServiceController.class);
		// Counting restaurants before the suggestion lets the wait below expect exactly one new
		// row.
		int restaurants = table("restaurants").size();

		sync.flagRestaurantClosed(3);
		RestaurantSuggestion suggestion = new RestaurantSuggestion();
		suggestion.title = "Corner Dumplings";
		sync.addRestaurantSuggestion(RestaurantSuggestionQueue.enqueue(suggestion, null));
		DishOpinion vote = new DishOpinion();
		vote.restaurantId = 1;
		vote.dishTitle = "Pad See Ew";
		vote.vote = DishOpinion.VOTE_LIKE;
		sync.postDishOpinion(vote);
		sync.syncCityDetails(2);
		sync.fetchCityStates();
		// Clearing the vicinity first means a non-null vicinity afterwards can only come from
		// resyncVicinity.
		TaltavioSession.setVicinity(null);
		sync.resyncVicinity();

		waitFor(() -> table("closures").size() == 1 && table("restaurants").size() == restaurants + 1
				&& NonUserDishVotesProvider.exists(1, "Pad See Ew") && CityDetailsProvider.getLatest(2) != null
				&& GenericGlobalCache.get(GenericGlobalCache.Type.CITY_STATES) != null && TaltavioSession.getVicinity(false) != null);
		// The newest closure row must carry the flagged restaurant id 3 in its r column.
		assertEquals(3, newest("closures").getInt("r"));
		assertEquals("Portland", CityDetailsProvider.getLatest(2).title);
	}

	@Test
	public void cityStatesFromTheServerAreKeptInAFileThatOutlivesATrim() throws Exception {
		List<City> fromServer = run(new FetchCityStatesTask());
		assertTrue(CityStateValidator.isValid((CityStates) fromServer));
		// With the server stopped, the second run below can only get its list from local storage.
		TestTaltavio.server.stop();

		// Low memory drops the memory copy; the file still has the list.
		GenericGlobalCache.clear();
		// Clearing the memory cache leaves the file. Equal sizes and a refilled cache show the
		// list was read back from it.
		assertEquals(fromServer.size(), run(new FetchCityStatesTask()).size());
		assertNotNull(GenericGlobalCache.get(GenericGlobalCache.Type.CITY_STATES));
	}

	@Test
	public void aCityDetailsSyncWithTheServerDownCrashesNothing() throws Exception {
		TestTaltavio.server.stop();
		Throwable[] uncaught = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// An exception escaping any background thread is captured here instead of reaching the
		// previous handler, which the finally block puts back.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> uncaught[0] = ex);
		try {
			// The service is bound once the main looper has run.
			idle();
			ServiceLocator.resolve(SyncServiceController.class).syncCityDetails(2);
			// Tasks run one after the other: this one ends after the sync's.
			run(new FetchCityStatesTask());
			// The extra 200 ms gives a late thread time to report an uncaught exception before the
			// check.
			Thread.sleep(200);
			assertNull(uncaught[0]);
			// No row for city 2 may be stored when the server is unreachable.
			assertNull(CityDetailsProvider.getLatest(2));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
