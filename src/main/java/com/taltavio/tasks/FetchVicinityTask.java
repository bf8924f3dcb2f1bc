/*
 * Resolves location-bound data for the session. It reads the latest cached pinpoint and vicinity
 * for the current coordinates, then runs four threads at once: three either accept a valid cached
 * value or fetch and translate a fresh one, and the fourth stores migration flags. The calling
 * thread blocks on a shared latch until all four finish. It then checks validity, merges filters
 * and restaurants into one vicinity when the cached one is unusable, publishes the results to the
 * session, persists freshly fetched data, broadcasts an update and starts a city sync. Worker
 * threads write their results directly into the task's fields.
 */
package com.taltavio.tasks;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.data.provider.PinpointProvider;
import com.taltavio.data.provider.VicinityProvider;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.Logger;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.MigrationRampDown;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.Vicinity;
import com.taltavio.model.providers.SearchSuggestionProvider;
import com.taltavio.model.translators.MigrationTranslator;
import com.taltavio.model.translators.PinpointTranslator;
import com.taltavio.model.translators.VicinityTranslator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.net.QueryParams;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.sync.SyncServiceController;

import java.util.concurrent.CountDownLatch;

import us.beacondigital.utils.ServiceLocator;

/**
 * Resolves the pinpoint and vicinity for the session location. Cached copies are reused when they
 * validate, and the rest is fetched on parallel threads. Returns whether a valid pinpoint and
 * vicinity were had; only then are they merged into the session.
 */
public class FetchVicinityTask extends TaltavioTask<Void, Void, Boolean> {

    /**
     * Action of the local broadcast sent after the session's vicinity and pinpoint are replaced;
     * receivers register for this string.
     */
    public static final String INTENT_VICINITY_UPDATED = "FetchVicinityTask.IntentKey.VicinityUpdated";

    /**
     * Latitude and longitude parameters built once in doInBackground and shared by every request
     * URL below; the worker threads read it, so it must be set before they start.
     */
    private QueryParams qp = null;
    /**
     * Raw response bodies from the filters and restaurants requests; they are set only when the
     * cached vicinity fails validation.
     */
    private String filtersData = null;
    private String restaurantsData = null;

    /**
     * Cached vicinity for the location; it stays as it is when valid, or is replaced by the merge
     * of filters and restaurants in mergeAndSetAll.
     */
    private Vicinity vicinity = null;
    /**
     * Partial vicinities parsed from the two split endpoints; together they stand in for a full
     * vicinity only when areFiltersAndRestaurantsValid passes.
     */
    private Vicinity filters = null;
    private Vicinity restaurants = null;
    private MigrationRampDown migrationRampDown = null;
    private Pinpoint pinpoint = null;
    LatLng location = null;

    /**
     * Set by worker threads when a fetch was made, so mergeAndSetAll saves only data that did not
     * come from the cache; shouldPersistVicinity is set by the filters thread alone, although
     * restaurants are fetched under the same condition.
     */
    private boolean shouldPersistPinpoint = false;
    private boolean shouldPersistVicinity = false;
    /**
     * Cache-hit flags reported to analytics with the location update; either vicinity thread may
     * set vicinityCacheHit, and both check the same cached value.
     */
    private boolean vicinityCacheHit = false;
    private boolean pinpointCacheHit = false;

    @Override
    protected Boolean doInBackground(Void... params) {

        // Stays false when any exception escapes the outer try, so callers see a failure instead
        // of a crash.
        boolean isSuccessful = false;

        try {

            long start = System.currentTimeMillis();
            log("%-12s: %d", "start", start);

            // A null location would throw on the next line, which the outer catch turns into a
            // false result.
            location = TaltavioSession.getLocationAsLatLng();
            log("Lat: %f, Lon: %f", location.latitude, location.longitude);

            qp = getQueryParams();
            // Cache reads happen on this thread before any worker starts, so the threads see the
            // values they validate.
            vicinity = VicinityProvider.getLatest(location);
            pinpoint = PinpointProvider.getLatest(location);

            // Waits for the pinpoint, filters, restaurants and ramp-down lookups
            final CountDownLatch latch = new CountDownLatch(4);

            Thread pinpointThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long start = System.currentTimeMillis();
                        log("%-12s: %d", "begin pp", start);
                        // A valid cached pinpoint skips the network; otherwise the fetched one is
                        // marked for saving, and a failed fetch leaves pinpoint at its cached or
                        // null value for allAreValid to judge.
                        if (PinpointValidator.isValid(pinpoint)) {
                            FetchVicinityTask.this.pinpointCacheHit = true;

                        } else {
                            shouldPersistPinpoint = true;
                            String urlPinpoint = UrlBuilder.create(UrlBuilder.Endpoint.PINPOINT).params(qp).build();
                            String dataPinpoint = TaltavioRequest.get(urlPinpoint).acceptGzipEncoding().uncompress(true).body();
                            pinpoint = PinpointTranslator.getPinpoint(dataPinpoint);
                        }
                        long end = System.currentTimeMillis();
                        log("%-12s: %d", "pinpoint", end - start);
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    } finally {
                        // Counting down in finally means the latch reaches zero even if this
                        // thread throws, so await never waits on a failed lookup.
                        latch.countDown();
                    }
                }
            });

            Thread filtersThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long start = System.currentTimeMillis();
                        log("%-12s: %d", "begin filt", start);
                        // Same cache check as the restaurants thread; when it passes, neither
                        // thread fetches and the cached vicinity is used as a whole.
                        if (VicinityValidator.isValid(vicinity)) {
                            FetchVicinityTask.this.vicinityCacheHit = true;
                        } else {
                            shouldPersistVicinity = true;
                            String urlVicinity = UrlBuilder.create(UrlBuilder.Endpoint.VICINITY_FILTERS).params(qp).build();
                            // The body is kept in a field as well as being parsed into filters.
                            filtersData = TaltavioRequest.get(urlVicinity).acceptGzipEncoding().uncompress(true).body();
                            filters = VicinityTranslator.getVicinity(filtersData);
                        }
                        long end = System.currentTimeMillis();
                        log("%-12s: %d", "filters", end - start);

                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    } finally {
                        latch.countDown();
                    }
                }
            });

            Thread restaurantsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long start = System.currentTimeMillis();
                        log("%-12s: %d", "begin rest", start);
                        if (VicinityValidator.isValid(vicinity)) {
                            FetchVicinityTask.this.vicinityCacheHit = true;
                        } else {
                            // No persistence flag is set here; the filters thread's flag covers
                            // saving the merged vicinity.
                            String urlVicinity = UrlBuilder.create(UrlBuilder.Endpoint.VICINITY_RESTAURANTS).params(qp).build();
                            restaurantsData = TaltavioRequest.get(urlVicinity).acceptGzipEncoding().uncompress(true).body();
                            restaurants = VicinityTranslator.getVicinity(restaurantsData);

                        }
                        long end = System.currentTimeMillis();
                        log("%-12s: %d", "rests", end - start);
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    } finally {
                        latch.countDown();
                    }
                }
            });

            // Counted in the latch, so the flags are saved before doInBackground returns. Its
            // results only go to shared preferences.
            Thread migrationRampDownThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Runs regardless of cache state, so the ramp-down endpoint is contacted
                        // on every run.
                        String urlRampDown = UrlBuilder.create(UrlBuilder.Endpoint.RAMPDOWN).params(qp).build();
                        String migrationData = TaltavioRequest.get(urlRampDown).acceptGzipEncoding().uncompress(true).body();

                        migrationRampDown = MigrationTranslator.getMigration(migrationData);

                        // Each flag is written only when the response carried it, so a missing
                        // field leaves the previously saved preference untouched.
                        if(migrationRampDown.isMigrationRampDown() != null){
                            SharedPrefsController.save("Migration.RampDown", migrationRampDown.isMigrationRampDown());
                        }
                        if(migrationRampDown.isMigrationInactive() != null){
                            SharedPrefsController.save("Migration.RampDown", migrationRampDown.isMigrationRampDown());
                            SharedPrefsController.save("Migration.AppInactive", migrationRampDown.isMigrationInactive());
                        }
                        if(migrationRampDown.isUGCDisabled() != null){
                            SharedPrefsController.save("Migration.DisableUGC", migrationRampDown.isUGCDisabled());
                        }

                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    } finally {
                        latch.countDown();
                    }
                }
            });

            // kicks off requests for new data
            pinpointThread.start();
            filtersThread.start();
            restaurantsThread.start();
            migrationRampDownThread.start();

            try {
                // An interrupt is only logged; the flow goes on to validation with whatever the
                // threads had written by then.
                latch.await();
            } catch (InterruptedException e) {
                Crashlytics.logException(e);
            }

            // Covers the cache reads and the four awaited lookups, and is reported with the
            // location update event.
            long elapsed = System.currentTimeMillis() - start;
            FetchVicinityTask.this.log("%-12s: %d", "elapsed", elapsed);

            // Needs a valid pinpoint plus either the cached vicinity or complete filters and
            // restaurants; for example, a valid cached pinpoint with filters that lack
            // neighborhoods gives false, and nothing reaches the session.
            isSuccessful = allAreValid();

            if(isSuccessful){
                log("Successful - updating location lat:%f, lon:%f", location.latitude, location.longitude);
                mergeAndSetAll();

                // track event
                EventTracker.onLocationUpdate(pinpoint, elapsed, vicinityCacheHit, pinpointCacheHit);

                // sync the city
                SyncServiceController sync = ServiceLocator.resolve(SyncServiceController.class);
                // A failure from here on is only logged, and the task still returns true.
                sync.syncCityDetails(pinpoint.city.id);
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return isSuccessful;
    }

    /**
     * Short-circuits, so the split data is inspected only when the cached vicinity is invalid.
     */
    private boolean allAreValid(){
        return PinpointValidator.isValid(pinpoint) && (VicinityValidator.isValid(vicinity) || areFiltersAndRestaurantsValid());
    }

    /**
     * Filters must carry tags, cuisines, cities and neighborhoods, and restaurants must carry
     * restaurant titles; all five checks must pass.
     */
    private boolean areFiltersAndRestaurantsValid(){
        return VicinityValidator.hasTags(filters)
                && VicinityValidator.hasCuisines(filters)
                && VicinityValidator.hasCities(filters)
                && VicinityValidator.hasNeighborhoods(filters)
                && VicinityValidator.hasRestaurantTitles(restaurants);
    }

    private void mergeAndSetAll(){
        // Repeats the condition from allAreValid so the merge happens only when the cached
        // vicinity was the one rejected.
        if (!VicinityValidator.isValid(this.vicinity) && areFiltersAndRestaurantsValid()) {
            this.vicinity = VicinityTranslator.merge(filters, restaurants);
        }

        TaltavioSession.setVicinity(this.vicinity);
        TaltavioSession.setPinpoint(this.pinpoint);

        // search suggestions built from the previous vicinity are now stale
        SearchSuggestionProvider.markDataStale();

        // Saved with the location it was requested for, and only when the network supplied it.
        if (shouldPersistVicinity) {
            VicinityProvider.save(vicinity, location);
        }

        if (shouldPersistPinpoint) {
            PinpointProvider.save(pinpoint, location);
        }

        // Sent last, after the session and storage updates, so receivers that read the session see
        // the new values.
        LocalBroadcastManager.getInstance(Taltavio.get()).sendBroadcast(new Intent(INTENT_VICINITY_UPDATED));
    }

    /**
     * Reads this.location, so it must run after location is assigned in doInBackground.
     */
    private QueryParams getQueryParams() {
        QueryParams qp = new QueryParams();
        qp.add(UrlBuilder.Param.LATITUDE, this.location.latitude);
        qp.add(UrlBuilder.Param.LONGITUDE, this.location.longitude);
        return qp;
    }

    /**
     * Routes log lines through Logger, tagged with this class; the worker threads call it too.
     */
    protected void log(String format, Object... args) {
        Logger.d(getClass(), format, args);
    }

}
