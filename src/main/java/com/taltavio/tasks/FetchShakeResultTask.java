/*
 * Requests one restaurant from the SPIN endpoint for the shake screen, building the query from the
 * choices the ShakeViewModel has locked. It reports to EventTracker whether the translated
 * restaurant is valid and returns that restaurant. The result is null when no view model is passed
 * or when any step throws, in which case the exception is logged to Crashlytics.
 */
package com.taltavio.tasks;

import android.location.Location;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.helpers.EventTracker;
import com.taltavio.model.Cuisine;
import com.taltavio.model.Neighborhood;
import com.taltavio.model.Restaurant;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.model.validators.CuisineValidator;
import com.taltavio.model.validators.NeighborhoodValidator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.net.QueryParams;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;
import com.taltavio.net.UrlBuilder.Param;
import com.taltavio.viewmodel.ShakeViewModel;

import us.beacondigital.utils.StringUtils;

public class FetchShakeResultTask extends TaltavioTask<ShakeViewModel, Void, Restaurant> {

    @Override
    protected Restaurant doInBackground(ShakeViewModel... params) {
        Restaurant result = null;

        try {
            if (params != null && params.length > 0) {
                ShakeViewModel vm = params[0];
                QueryParams qp = new QueryParams();

                // A locked neighborhood is used only if it has a location; otherwise the session's
                // current location is sent. If that location is null, getLatitude throws and the
                // catch below returns null.
                if (vm.isNeighborhoodLocked() && NeighborhoodValidator.hasLocation(vm.getSelectedNeighborhood())) {
                    Neighborhood neighborhood = vm.getSelectedNeighborhood();
                    qp.add(Param.NEIGHBORHOOD, neighborhood.id);
                } else {
                    Location location = TaltavioSession.getLocation();
                    qp.add(Param.LATITUDE, location.getLatitude());
                    qp.add(Param.LONGITUDE, location.getLongitude());
                }

                if (vm.isPriceLocked()) {
                    // The query sends the selected level plus one, so a selection of 1 sends
                    // PRICE_LEVEL=2.
                    qp.add(Param.PRICE_LEVEL, vm.getSelectedPriceLevel() + 1);
                }

                if (vm.isCuisineLocked() && CuisineValidator.isValid(vm.getSelectedCuisine())) {
                    Cuisine cuisine = vm.getSelectedCuisine();
                    qp.add(Param.CUISINE, cuisine.title);
                }

                String recentIds = vm.getRecentIds();
                if (!StringUtils.isNullOrEmpty(recentIds)) {
                    // Recent ids are forwarded only when non-empty.
                    qp.add(Param.RECENT_IDS, recentIds);
                }

                String url = UrlBuilder.create(Endpoint.SPIN).params(qp).build();
                TaltavioRequest request = TaltavioRequest.get(url);

                // The session cookie is attached only when logged in; anonymous requests go
                // without one.
                if (TaltavioSession.isLoggedIn()) {
                    request.cookies(TaltavioSession.getSessionCookie());
                }

                String data = request
                        .acceptGzipEncoding()
                        .uncompress(true)
                        .ignoreCloseExceptions(true)
                        .body();

                result = RestaurantTranslator.getRestaurant(data);
                // Validity is computed only for tracking; an invalid result is still returned
                // unchanged to the caller.
                boolean success = RestaurantValidator.isValid(result);

                EventTracker.onShakeResponse(success, vm);
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return result;
    }

}
