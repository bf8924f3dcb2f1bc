/*
 * Looks up the city-state list in three tiers: the process-wide GenericGlobalCache, a file in the
 * disk cache, then the server. It stops at the first tier whose value passes CityStateValidator. A
 * value found on a lower tier is written back to the tiers above it, so later calls stop sooner.
 * The elapsed time is logged. On an exception it is logged, and whatever value cities holds at
 * that point is returned, which may be null or not validated.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioTask;
import com.taltavio.cache.GenericGlobalCache;
import com.taltavio.helpers.FileHelper;
import com.taltavio.helpers.Logger;
import com.taltavio.model.City;
import com.taltavio.model.CityStates;
import com.taltavio.model.translators.CityTranslator;
import com.taltavio.model.validators.CityStateValidator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

import java.util.List;

/**
 * AsyncTask that fetches the list of City "States" for the app, looking in the
 * memory cache, then the disk cache, then the server.
 *
 */
public class FetchCityStatesTask extends TaltavioTask<Void, Void, List<City>> {

	/**
	 * The disk-cache file name, shared by the read on the disk tier and the write after a server
	 * fetch.
	 */
	private final static String FILE_NAME_CITIES = "cities.json";
	
	@Override
	protected List<City> doInBackground(Void... params) {
		CityStates cities = null;
		try {
		    final long start = System.currentTimeMillis();
			// The global cache stores plain objects, so the value is cast only when one is
			// present.
			Object citiesObject = GenericGlobalCache.get(GenericGlobalCache.Type.CITY_STATES);
			if (citiesObject != null) {
				cities = (CityStates) citiesObject;
			}

			// try to fetch from disk cache
			if (!CityStateValidator.isValid(cities)) {
				// Reached when memory held nothing or an invalid value. A valid disk copy is
				// promoted into memory.
				cities = FileHelper.readExternalizableFromCache(FILE_NAME_CITIES, CityStates.class);
				if (CityStateValidator.isValid(cities)) {
					GenericGlobalCache.put(GenericGlobalCache.Type.CITY_STATES, cities);
				}
			}

			// try to fetch from the server
			if (!CityStateValidator.isValid(cities)) {
			    String url = UrlBuilder.create(Endpoint.CITY_STATES).build();
			    String data = TaltavioRequest.get(url).acceptGzipEncoding().uncompress(true).body();
				cities = CityTranslator.getCityStates(data);
				if (CityStateValidator.isValid(cities)) {
					GenericGlobalCache.put(GenericGlobalCache.Type.CITY_STATES, cities);
					// A valid server copy is stored in both memory and disk, so a later call finds
					// it in memory, or on disk if memory was cleared.
					FileHelper.cache(FILE_NAME_CITIES, cities);
				}
			}
            final long end = System.currentTimeMillis();
            // Milliseconds spent across all tiers tried, including any network fetch.
            Logger.d(getClass(), "elapsed:%d", (end - start));
		} catch (Exception ex) {
            Crashlytics.logException(ex);
		} 
		return cities;
	}
}
