/*
 * Returns details for one city id. It takes them from the local CityDetailsProvider when that has
 * them. Otherwise it fetches them gzip-compressed from the server, translates them, and stores
 * them locally if they validate.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.data.provider.CityDetailsProvider;
import com.taltavio.model.CityDetails;
import com.taltavio.model.translators.CityDetailsTranslator;
import com.taltavio.model.validators.CityDetailsValidator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

import us.beacondigital.utils.tasks.Task;

/**
 * A failed request is logged and gives null.
 */
public class FetchCityDetailsTask extends Task<Integer, Void, CityDetails> {

    @Override
    protected CityDetails doInBackground(Integer... params) {
        int cityId = params[0];
        // A non-null local copy short-circuits the network. Only null triggers a fetch.
        CityDetails city = CityDetailsProvider.getLatest(cityId);
        if (city == null) {
            try {
            String url = UrlBuilder.create(Endpoint.CITY_DETAILS)
                .args(cityId).build();
            String data = TaltavioRequest.get(url).acceptGzipEncoding().uncompress(true).body();
            city = CityDetailsTranslator.getCityDetails(data);
            // Only validated details are saved, so an unusable response is never stored. It is
            // still returned as translated.
            if (CityDetailsValidator.isValid(city)) {
                CityDetailsProvider.save(city);
            }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
        return city;
    }
}
