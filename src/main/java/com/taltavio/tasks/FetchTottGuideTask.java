/*
 * Loads the guide for the session pinpoint's city, reading the TOTT_GUIDE URL built from that city
 * id through ServiceDataCache with a ten-minute freshness limit. It returns null when the pinpoint
 * is invalid. There is no try/catch here, so an exception from the cache or the translator leaves
 * this method unlogged.
 */
package com.taltavio.tasks;

import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.cache.ServiceDataCache;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.TottGuide;
import com.taltavio.model.translators.TottGuideTranslator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

public class FetchTottGuideTask extends TaltavioTask<Void, Void, TottGuide> {
    /**
     * Passed to ServiceDataCache as its freshness limit, in minutes.
     */
    private final static int DATA_FRESHNESS_TIMEOUT_MINUTES = 10;

    @Override
    protected TottGuide doInBackground(Void... params) {
        TottGuide tottGuide = null;
        Pinpoint pinpoint = TaltavioSession.getPinpoint();

        if (PinpointValidator.isValid(pinpoint)) {
            String data = ServiceDataCache.get(
                    UrlBuilder.create(Endpoint.TOTT_GUIDE)
                        .args(pinpoint.city.id)
                        .build(),
                    DATA_FRESHNESS_TIMEOUT_MINUTES);

            tottGuide = TottGuideTranslator.getTottGuide(data);
        }

        return tottGuide;
    }

}
