/*
 * Builds the query for one page of the restaurant list from the shared filter held by the resolved
 * RestaurantListRequestInfo, fetches it through RestaurantListCache, and records the query and
 * result back on that request info. The filter supplies sort, quality, price, tags, cuisines,
 * search term, hours slot and search area. An optional single QueryParams argument then takes
 * precedence over those values, and a PAGE value is turned into an OFFSET. Any exception is logged
 * to Crashlytics and the task returns null. The City branch can rewrite the filter's search area
 * to the session pinpoint's city, so the shared filter may change as a side effect.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.cache.RestaurantListCache;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.helpers.SessionLocationHelper;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.RestaurantQueryEntries;
import com.taltavio.model.SearchArea;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder.Param;
import com.taltavio.net.UrlBuilder.ParamValue;

import java.util.Locale;

import org.apache.http.NameValuePair;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;

public class FetchRestaurantsListTask extends TaltavioTask<QueryParams, Void, RestaurantQueryEntries> {
    /**
     * Page size sent as LIMIT unless an override replaces it; the offset below multiplies by
     * whatever LIMIT ends up in the query, not by this constant.
     */
    private static final int DEFAULT_LIMIT = 20;

    @Override
    protected RestaurantQueryEntries doInBackground(QueryParams... params) {
        RestaurantQueryEntries entries;
        try {
            entries = fetchRestaurantsList(params);
        } catch (Exception ex) {
            entries = null;
            Crashlytics.logException(ex);
        }

        return entries;
    }

    private RestaurantQueryEntries fetchRestaurantsList(QueryParams... params) {
        // Log lines carry the instance hash as eight hex digits, so the begin, query and end
        // entries of concurrent tasks can be told apart.
        Crashlytics.log(String.format(Locale.US, "FetchRestaurantsListTask[%08X].fetchRestaurantsList begin",
                hashCode()));

        // A recovery attempt is made first because the Nearby branch below reads latitude and
        // longitude straight from the session.
        if (!TaltavioSession.isLocationValid()) {
            SessionLocationHelper.tryRecover();
        }

        QueryParams overrides = null;
        // Overrides are taken only when exactly one QueryParams is passed; none, null or several
        // leave the built query as it is.
        if ((params != null) && (params.length == 1)) {
            overrides = params[0];
        }

        RestaurantListRequestInfo requestInfo = ServiceLocator.resolve(RestaurantListRequestInfo.class);
        RestaurantListFilter filter = requestInfo.getFilter();

        QueryParams qp = new QueryParams();
        qp.add(Param.SORT, filter.getSort());
        qp.add(Param.LIMIT, DEFAULT_LIMIT);

        // Without a search term only open restaurants are requested; a term widens the status to
        // all.
        if (StringUtils.isNullOrEmpty(filter.getSearchTerm())) {
            qp.add(Param.OPERATING_STATUS, ParamValue.OPERATING_STATUS_OPEN);
        } else {
            qp.add(Param.OPERATING_STATUS, ParamValue.OPERATING_STATUS_ALL);
        }

        // Quality is sent only for sorts other than best, and only when it is above 0, so 0 or
        // below adds no QUALITY parameter.
        if (filter.getSort() != ParamValue.SORT_BEST) {
            if (filter.getQuality() > 0) {
                qp.add(Param.QUALITY, filter.getQuality());
            }
        }

        String price = filter.getPriceLevels();
        if (!StringUtils.isNullOrEmpty(price)) {
            qp.add(Param.PRICE_LEVEL, price);
        }

        String features = filter.getFeatures();
        if (!StringUtils.isNullOrEmpty(features)) {
            qp.add(Param.TAG, features);
        }

        String cuisines = filter.getCuisines();
        if (!StringUtils.isNullOrEmpty(cuisines)) {
            qp.add(Param.CUISINE, cuisines);
        }

        String searchTerm = filter.getSearchTerm();
        if (!StringUtils.isNullOrEmpty(searchTerm)) {
            qp.add(Param.TERM, searchTerm);
        }

        RestaurantListFilter.HoursSlot slot = filter.getHoursSlot();
        // The ALL slot sends no SLOT parameter at all.
        if (slot != RestaurantListFilter.HoursSlot.ALL) {
            qp.add(Param.SLOT, slot.getValue());
        }

        SearchArea searchArea = filter.getSearchArea();
        // Nearby sends session coordinates and Place sends the place's coordinates, both adding
        // RADIUS only for best sort. Neighborhood and City send an id and add coordinates only for
        // distance sort. Any other type adds no location.
        switch (searchArea.type) {
            case Nearby:
                qp.add(Param.LATITUDE, TaltavioSession.getLatitude());
                qp.add(Param.LONGITUDE, TaltavioSession.getLongitude());
                if (filter.getSort() == ParamValue.SORT_BEST) {
                    // ONLY sort best uses search radius
                    qp.add(Param.RADIUS, filter.getDistance());
                }
                break;
            case Place:
                qp.add(Param.LATITUDE, searchArea.place.latitude);
                qp.add(Param.LONGITUDE, searchArea.place.longitude);
                if (filter.getSort() == ParamValue.SORT_BEST) {
                    // ONLY sort best uses search radius
                    qp.add(Param.RADIUS, filter.getDistance());
                }
                break;
            case Neighborhood:
                qp.add(Param.NEIGHBORHOOD, searchArea.place.id);
                if (filter.getSort() == ParamValue.SORT_DISTANCE) {
                    qp.add(Param.LATITUDE, searchArea.place.latitude);
                    qp.add(Param.LONGITUDE, searchArea.place.longitude);
                }
                break;
            case City:
                Pinpoint pinpoint = TaltavioSession.getPinpoint();
                // A valid session pinpoint in a different city than the filter's wins: its id is
                // sent and the filter's area is replaced, so the distance coordinates below come
                // from the new city. For example, filter city 5 with pinpoint city 9 sends CITY=9
                // and leaves the filter on city 9.
                if (PinpointValidator.isValid(pinpoint) && pinpoint.city.id != searchArea.place.id) {
                    qp.add(Param.CITY, pinpoint.city.id);
                    SearchArea newSearchArea = SearchArea.create(SearchArea.Type.City, pinpoint.city);
                    filter.setSearchArea(newSearchArea);
                    searchArea = newSearchArea;
                } else {
                    qp.add(Param.CITY, searchArea.place.id);
                }

                if (filter.getSort() == ParamValue.SORT_DISTANCE) {
                    qp.add(Param.LATITUDE, searchArea.place.latitude);
                    qp.add(Param.LONGITUDE, searchArea.place.longitude);
                }
                break;
            default:
                // do nothing
        }

        // Overrides run after every filter-derived value, so a pair such as LIMIT or SORT from the
        // caller takes precedence over what the filter produced.
        if (overrides != null) {
            for (NameValuePair pair : overrides) {
                qp.replace(pair);
            }
        }

        // Translate a 1-based page number into a result offset
        if (qp.has(Param.PAGE)) {
            // The offset steps by the limit sent: page 3 of 20 gives (3 - 1) * 20 = 40, and page 0
            // or below gives 0.
            int offset = Math.max(0, qp.getInt(Param.PAGE) - 1) * qp.getInt(Param.LIMIT);
            qp.add(Param.OFFSET, offset);
        }

        // Used for debugging query parameters sent to the API
        Crashlytics.log(String.format(Locale.US, "FetchRestaurantsListTask[%08X] QP: %s", hashCode(),
                qp.toString()));

        Crashlytics.log(String.format(Locale.US, "FetchRestaurantsListTask[%08X].fetchRestaurantsList before return",
                hashCode()));

        // The final query, overrides and offset included, is what RestaurantListCache receives; an
        // exception here propagates to doInBackground, which logs it and returns null.
        RestaurantQueryEntries restaurants = RestaurantListCache.get(qp);

        // The request info is given the query actually used together with its result.
        requestInfo.update(qp, restaurants);

        return restaurants;
    }

}
