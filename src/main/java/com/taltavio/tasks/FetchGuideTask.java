/*
 * Fetches one guide's full data. It picks the endpoint from the source guide's guideType and reads
 * it through ServiceDataCache with a five-minute freshness window. The parsed guide is returned.
 * It is null for an invalid source, a type with no endpoint, or any exception, which is logged.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioTask;
import com.taltavio.cache.ServiceDataCache;
import com.taltavio.model.Guide;
import com.taltavio.model.translators.GuidesTranslator;
import com.taltavio.model.validators.GuideValidator;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

import us.beacondigital.utils.StringUtils;

public class FetchGuideTask extends TaltavioTask<Guide, Void, Guide> {

    /**
     * Passed to ServiceDataCache as the maximum age, in minutes, of a cached response that may be
     * reused.
     */
    private static final int DATA_FRESHNESS_TIMEOUT_MINUTES = 5;

    @Override
    protected Guide doInBackground(Guide... params) {
        Guide guide = null;
        Guide source = params[0];
        try {
            if (GuideValidator.isValid(source)) {
                String url = null;
                // Only these three types map to a URL. Any other leaves url null, so the guard
                // below skips the fetch and null is returned.
                switch (source.guideType) {
                case CelebrityGuide: 
                    url = UrlBuilder.create(Endpoint.CELEBRITY_GUIDE).args(source.id)
                        .build();
                    break;
                case SpoonGuide: 
                    url = UrlBuilder.create(Endpoint.SPOON_GUIDE).args(source.id).build();
                    break;
                case UserList: 
                    url = UrlBuilder.create(Endpoint.USER_LIST).args(source.id).build();
                    break;
                }
                if (!StringUtils.isNullOrEmpty(url)) {
                    String data = ServiceDataCache.get(url, DATA_FRESHNESS_TIMEOUT_MINUTES);
                    guide = GuidesTranslator.getGuide(data);
                    if (guide != null) {
                        // The parsed guide gets the source's type field through setGuideType.
                        guide.setGuideType(source.type);
                    }
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return guide;
    }
}
