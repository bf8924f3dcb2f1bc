/*
 * Finds the device's location in three independent ways.
 */
package com.taltavio.helpers;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Bus;
import com.taltavio.cache.InsideNearbyCache;
import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantQueryEntries;
import com.taltavio.model.TaltavioListItem;
import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder;
import com.taltavio.tasks.FetchNearbyRestaurantsTask;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.tasks.TaskListener;

public class LocationFinder implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Created lazily by getInstance with a null LocationManager, so getLocationAsync resolves the
     * system service on first use.
     */
    private static LocationFinder locationFinder;

    public static final boolean TEST_MODE_ALWAYS_FAIL_SYNC = false;

    /**
     * Compared with the meter result of distanceBetweenCoords for the nearest returned restaurant.
     */
    public static int DISTANCE_FROM_RESTAURANT_METERS = 40;
    /**
     * Used as the fused request interval. MIN_UPDATE_MS is the fastest interval at which fixes may
     * arrive.
     */
    public static int UPDATE_MS = 60000;
    private static int MIN_UPDATE_MS = 20000;
    /**
     * Static, so it is shared across all callers. It is set when a lookup task begins and cleared
     * once that task's results are processed.
     */
    private static boolean restaurantLookupTaskRunning = false;


    private GoogleApiClient mGoogleApiClient;
    private Location lastUpdatePosition;

    /**
     * Set by getLocationAsync and read later by GetLastLocationTask to decide which providers to
     * query for a last known fix.
     */
    boolean gps_enabled = false;
    boolean network_enabled = false;

    /**
     * Fallback timer for getLocationAsync. Listeners cancel it on the first fix, and a new request
     * cancels any earlier one.
     */
    Timer timer1;
    LocationManager lm;
    LocationResult locationResult;

    private LocationFinder(final LocationManager manager) {
        this.lm = manager;
        ServiceLocator.resolve(Bus.class).register(this);
    }

    public static LocationFinder getInstance() {
        if(locationFinder == null) {
           locationFinder = new LocationFinder(null);
        }
        return locationFinder;
    }

    public void requestPeriodicInsideLocationUpdates() {

        // A client is built only when none exists or the existing one is neither connected nor
        // connecting. Repeated calls therefore do not stack clients or listeners.
        if(mGoogleApiClient == null || (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting())) {
            mGoogleApiClient = new GoogleApiClient.Builder(ServiceLocator.getAppContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            // connect is asynchronous. Location updates are requested only once onConnected runs.
            mGoogleApiClient.connect();

        }

    }

    public void stopPeriodicInsideLocationUpdates() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Updates are removed while the client is still connected. The field is then cleared
            // unconditionally, so the next request always builds a fresh client.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = null;

        Logger.v(getClass(), "Terminating periodic inside location listeners");
    }

    private void checkNearbyRestaurants(final Location location) {
        if(location != null) {

            // A cache hit is broadcast immediately without any network query.
            Restaurant foundRestaurant = InsideNearbyCache.get(new LatLng(location.getLatitude(), location.getLongitude()));
            if(foundRestaurant != null) {
                broadcastFoundRestaurant(foundRestaurant);
            } else {
                // Results are sorted by distance and limited to 5, so the first entry is the
                // nearest restaurant.
                QueryParams qp = new QueryParams();
                qp.add(UrlBuilder.Param.SORT, UrlBuilder.ParamValue.SORT_DISTANCE);
                qp.add(UrlBuilder.Param.LATITUDE, location.getLatitude());
                qp.add(UrlBuilder.Param.LONGITUDE, location.getLongitude());
                qp.add(UrlBuilder.Param.LIMIT, 5);

                // Records the current epoch milliseconds under "Location.Inside.Check", the same
                // key getLastLocationCheckTime reads. A value of 0 there means no check has been
                // made.
                setInsideLocationChecked();

                FetchNearbyRestaurantsTask restaurantLookupTask = new FetchNearbyRestaurantsTask();

                if(!restaurantLookupTaskRunning) {
                    restaurantLookupTask.setListener(new TaskListener<Void, RestaurantQueryEntries>() {
                        @Override
                        public void onPreExecute() {
                            restaurantLookupTaskRunning = true;
                        }

                        @Override
                        public void onProgressUpdate(Void... values) {

                        }

                        @Override
                        public void onCancelled(final RestaurantQueryEntries taltavioListItems) {

                        }

                        @Override
                        public void onPostExecute(final RestaurantQueryEntries taltavioListItems) {
                            // All returned restaurants are cached so later fixes nearby can hit
                            // the cache. Only the nearest is tested against the radius: at 25 m it
                            // is broadcast, at 55 m it is not.
                            if(taltavioListItems.size() > 0) {

                                for(TaltavioListItem restaurant : taltavioListItems) {
                                    InsideNearbyCache.add((Restaurant) restaurant);
                                }

                                //check if the closest restaurant is within a max radius
                                Restaurant foundRestaurant = (Restaurant) taltavioListItems.get(0);

                                LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                LatLng restaurantLatLng = new LatLng(foundRestaurant.latitude, foundRestaurant.longitude);
                                if(distanceBetweenCoords(locationLatLng, restaurantLatLng) < DISTANCE_FROM_RESTAURANT_METERS) {
                                    broadcastFoundRestaurant(foundRestaurant);
                                }
                            }
                            // Cleared on both empty and non-empty results, so the next fix can
                            // start a new lookup.
                            restaurantLookupTaskRunning = false;
                        }
                    });
                }
                restaurantLookupTask.execute(qp);
            }
        }
    }

    private void broadcastFoundRestaurant(Restaurant restaurant) {
        Logger.v(getClass(), "Found Restaurant within 30 meters");
        // Sent through LocalBroadcastManager, so only receivers in this app registered for this
        // action get it. The restaurant travels as JSON under "restaurant_broadcast_intent".
        Intent intent = new Intent("TaltavioFragmentActivity.NearbyNotification");
        intent.putExtra("restaurant_broadcast_intent", restaurant.getJSON());
        LocalBroadcastManager.getInstance(ServiceLocator.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Haversine great-circle distance on a 6371 km sphere, converted to meters. Returns null if
     * either point is null. Example: two points 0.0001 degrees of latitude apart give dLat of
     * about 1.745e-6 rad, and 6371 km times that is about 11.1 m.
     */
    public static Double distanceBetweenCoords(LatLng startPoint, LatLng endPoint ) {

        if(startPoint == null || endPoint == null) { return null; }
        double earthRadius = 6371; //in kms
        double dLat = deg2rad(endPoint.latitude-startPoint.latitude);
        double dLng = deg2rad(endPoint.longitude-startPoint.longitude);
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(deg2rad(startPoint.latitude)) * Math.cos(deg2rad(endPoint.latitude)) *
                        Math.sin(dLng/2) * Math.sin(dLng/2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double dist = earthRadius * c;
        return dist * 1000; //in m
    }

    private static double deg2rad(double deg) {
        return deg * (Math.PI/180);
    }

    /**
     * Returns null when nothing has been stored (value 0), otherwise the stored epoch
     * milliseconds.
     */
    private Long getLastLocationCheckTime() {
        Long dt = null;
        long ms = SharedPrefsController.getLong("Location.Inside.Check", 0);
        if(ms > 0) {
            dt = ms;
        }
        return dt;
    }

    private void setInsideLocationChecked() {
        SharedPrefsController.save("Location.Inside.Check",
                (new Date()).getTime());
    }


    /**
     * Receives one result per getLocationAsync call. It gets null when the timer fallback finds no
     * last known fix. In that case it runs on the Timer's background thread, not the main thread.
     */
    public abstract static class LocationResult {

        public abstract void gotLocation(Location location);

    }

    /**
     * Returns true only when at least one provider is enabled and listening has started. On false,
     * the callback is never invoked.
     */
    public boolean getLocationAsync(LocationResult result) {
        boolean retval = false;

        Logger.v(getClass(), "Begin getLocation");
        locationResult = result;
        if (lm == null) {
            lm = (LocationManager) ServiceLocator.getAppContext()
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        //exceptions will be thrown if provider is not permitted.
        try {
            // The check is wrapped because it may throw when the provider is not permitted. A
            // failure leaves the previous flag value in place.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {

        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {

        }

        // don't start listeners if no provider is enabled
        if (!gps_enabled && !network_enabled) {
            Logger.v(getClass(), "Neither provider is enabled, exiting...");

        } else {

            if (gps_enabled) {
                // A minimum time and distance of 0 ask for the earliest possible fix. The first
                // listener to fire removes both listeners and cancels the timer.
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
            }
            if (network_enabled) {
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
            }
            if (timer1 != null) {
                timer1.cancel();
            }
            timer1 = new Timer();
            // After 20 seconds without a fix, the timer falls back to last known locations.
            timer1.schedule(new GetLastLocationTask(), 20000);

            retval = true;
        }

        return retval;
    }

    //Google Play services location listeners

    @Override
    public void onConnected(Bundle bundle) {

        // Balanced power accuracy with a 60 s interval and a 20 s fastest interval. Fixes arrive
        // in onLocationChanged.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_MS);
        mLocationRequest.setFastestInterval(MIN_UPDATE_MS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

        //check if location is near a restaurant

        if(location != null) {

            // Every fused fix triggers a nearby-restaurant check, through the cache or the server.
            checkNearbyRestaurants(location);

            Logger.d(getClass(), "Inside Periodic Location Update: Lat:%s, Long:%s, Accuracy:%s",
                    String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()),
                    String.valueOf(location.getAccuracy())
            );

        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Stops both live listeners first, so a late fix cannot deliver a second result. Then it
     * prefers the newer last known fix: a GPS time of 1000 and a network time of 2000 picks
     * network, and equal times also pick network.
     */
    class GetLastLocationTask extends TimerTask {
        @Override
        public void run() {
            Logger.v(LocationFinder.class, "Location providers took too long to update, requesting last known location");
            lm.removeUpdates(locationListenerGps);
            lm.removeUpdates(locationListenerNetwork);

            Location net_loc = null, gps_loc = null;
            if (gps_enabled) {
                gps_loc = lm
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (network_enabled) {
                net_loc = lm
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // if there are both values use the latest one
            if (gps_loc != null && net_loc != null) {
                if (gps_loc.getTime() > net_loc.getTime()) {
                    locationResult.gotLocation(gps_loc);
                } else {
                    locationResult.gotLocation(net_loc);
                }
            } else if (gps_loc != null) {
                locationResult.gotLocation(gps_loc);
            } else if (net_loc != null) {
                locationResult.gotLocation(net_loc);
            } else {
                locationResult.gotLocation(null);
            }
        }
    }

    android.location.LocationListener locationListenerGps = new android.location.LocationListener() {
        public void onLocationChanged(Location location) {
            // Cancelling the timer before delivering prevents the fallback task from reporting
            // again.
            timer1.cancel();
            locationResult.gotLocation(location);
            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerNetwork);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    };

    android.location.LocationListener locationListenerNetwork = new android.location.LocationListener() {
        public void onLocationChanged(Location location) {
            timer1.cancel();
            locationResult.gotLocation(location);
            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerGps);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    };

    /*
        Convenience method to retrieve the user's last know location
     */
    public static Location getLocationSync() {

        // Walks the enabled providers. A fix more than five minutes newer than the current best
        // always replaces it. A newer fix within five minutes replaces it only if both accuracies
        // are nonzero and the new one is smaller. An older fix never replaces it.
        LocationManager locationManager = (LocationManager) ServiceLocator.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        Location bestLocation = null;
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            // The first provider's fix is taken even when null. A null best is then replaced by
            // the next provider's fix, whatever it is.
            if (bestLocation == null) {
                bestLocation = l;
                continue;
            }
            if (l != null) {
                long moreRecent = l.getTime() - bestLocation.getTime();
                long fiveMinutesMs = 300000L;
                // a much newer fix wins regardless of accuracy
                if (moreRecent > fiveMinutesMs) {
                    bestLocation = l;
                    continue;
                }
                if (moreRecent > 0) {
                    float currentAccuracy = l.getAccuracy();
                    float bestAccuracy = bestLocation.getAccuracy();
                    // Example: a best fix at t=0 with accuracy 50 is replaced by one at t=60 s
                    // with accuracy 20. A fix at t=400 s is taken by the earlier five-minute rule
                    // regardless of accuracy.
                    if (currentAccuracy != 0.0 && bestAccuracy != 0.0 && currentAccuracy < bestAccuracy) {
                        bestLocation = l;
                    }
                }
            }
        }
        return bestLocation;
    }

    public static boolean anyProviderEnabled() {

        boolean gps_enabled=false,network_enabled=false;
        LocationManager locMgr = (LocationManager) ServiceLocator.getAppContext().getSystemService(Context.LOCATION_SERVICE);

        //exceptions will be thrown if provider is not permitted.
        try{gps_enabled=locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
        try{network_enabled=locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}

        // Returns true when either provider reports enabled. A provider whose check throws counts
        // as disabled.
        return !(!gps_enabled && !network_enabled);
    }
}
