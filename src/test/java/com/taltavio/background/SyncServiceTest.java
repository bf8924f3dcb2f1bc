package com.taltavio.background;

import android.os.AsyncTask;
import android.os.Looper;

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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.tasks.Task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bound SyncService, called through the SyncServiceController the app's start registers. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

	@Test
	public void eachCallOfTheControllerRunsItsTaskAgainstTheServer() throws Exception {
		assertTrue(Background.fetchVicinity(47.6097, -122.3331));
		SyncServiceController sync = ServiceLocator.resolve(SyncServiceController.class);
		final int restaurants = Background.serverCount("restaurants");

		sync.flagRestaurantClosed(3);
		RestaurantSuggestion suggestion = new RestaurantSuggestion();
		suggestion.title = "Corner Dumplings";
		sync.addRestaurantSuggestion(RestaurantSuggestionQueue.enqueue(suggestion, null));
		final DishOpinion vote = new DishOpinion();
		vote.restaurantId = 1;
		vote.dishTitle = "Pad See Ew";
		vote.vote = DishOpinion.VOTE_LIKE;
		sync.postDishOpinion(vote);
		sync.syncCityDetails(2);
		sync.fetchCityStates();
		TaltavioSession.setVicinity(null);
		sync.resyncVicinity();

		Background.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return Background.serverCount("closures") == 1 && Background.serverCount("restaurants") == restaurants + 1
						&& NonUserDishVotesProvider.exists(1, "Pad See Ew") && CityDetailsProvider.getLatest(2) != null
						&& GenericGlobalCache.get(GenericGlobalCache.Type.CITY_STATES) != null && TaltavioSession.getVicinity(false) != null;
			}
		});
		JSONObject closure = Background.serverTable("closures").values().iterator().next();
		assertEquals(3, closure.getInt("r"));
		assertEquals("Portland", CityDetailsProvider.getLatest(2).title);
	}

	@Test
	public void cityStatesFromTheServerAreKeptInAFileThatOutlivesATrim() throws Exception {
		GenericGlobalCache.clear();
		List<City> fromServer = run(new FetchCityStatesTask());
		assertTrue(CityStateValidator.isValid((CityStates) fromServer));
		TestTaltavio.server.stop();

		// Low memory drops the memory copy; the file still has the list.
		GenericGlobalCache.clear();
		assertEquals(fromServer.size(), run(new FetchCityStatesTask()).size());
		assertTrue(GenericGlobalCache.get(GenericGlobalCache.Type.CITY_STATES) != null);
	}

	@Test
	public void aCityDetailsSyncWithTheServerDownCrashesNothing() throws Exception {
		TestTaltavio.server.stop();
		final Throwable[] uncaught = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				uncaught[0] = ex;
			}
		});
		try {
			// The service is bound once the main looper has run.
			shadowOf(Looper.getMainLooper()).idle();
			ServiceLocator.resolve(SyncServiceController.class).syncCityDetails(2);
			// Tasks run one after the other: this one ends after the sync's.
			run(new FetchCityStatesTask());
			Thread.sleep(200);
			assertNull(uncaught[0]);
			assertNull(CityDetailsProvider.getLatest(2));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	private static <T> T run(final Task<Void, Void, T> task) throws Exception {
		task.execute();
		Background.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return task.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
		return task.get();
	}
}
