/*
 * Client-side wrapper that binds to SyncService through the application context on construction
 * and forwards each request over the resulting ISyncService proxy. The proxy field is filled by
 * onServiceConnected and cleared on disconnect. While it is null, a request only triggers another
 * bind and is itself dropped, not queued. Exceptions from remote calls are logged to Crashlytics
 * instead of reaching the caller.
 */
package com.taltavio.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.crashlytics.android.Crashlytics;
import com.taltavio.ISyncService;
import com.taltavio.app.Taltavio;
import com.taltavio.helpers.Logger;
import com.taltavio.model.DishOpinion;

public class SyncServiceController {

	/**
	 * Null until the connection callback arrives and again after a disconnect; every forwarding
	 * method tests it first.
	 */
	private ISyncService syncService;
	
	private ServiceConnection syncServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.v(getClass(), "onServiceDisconnected");
			// Clearing the proxy makes the next request rebind instead of calling a dead binder.
			syncService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.v(getClass(), "onServiceConnected");
			syncService = ISyncService.Stub.asInterface(service);
		}
	};
	
	public SyncServiceController () {
		initService();
	}

	private void initService() {
		Intent intent = new Intent(Taltavio.get(), SyncService.class);
		// BIND_AUTO_CREATE creates the service if needed; bindService returns before the
		// connection callback, so the proxy is still null right after this call.
		Taltavio.get().bindService(intent, syncServiceConnection, Context.BIND_AUTO_CREATE);
	}

	
	public void syncCityDetails(int cityId) {
		if (syncService == null) {
			// The request itself is lost here; the caller must repeat it once the service has
			// connected.
			initService();
		} else {
			try {
				syncService.syncCityDetails(cityId);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}

	public void addRestaurantSuggestion(String queueId) {
		if (syncService == null) {
			initService();
		} else {
			try {
				syncService.addRestaurantSuggestion(queueId);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}

	public void flagRestaurantClosed(int restaurantId) {
		if (syncService == null) {
			initService();
		} else {
			try {
				syncService.flagRestaurantClosed(restaurantId);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}

	public void postDishOpinion(DishOpinion dishOpinion) {
		if (syncService == null) {
			initService();
		} else {
			try {
				syncService.postDishOpinion(dishOpinion);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}

	public void fetchCityStates() {
		if (syncService == null) {
			initService();
		} else {
			try {
				syncService.fetchCityStates();
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}

	public void resyncVicinity() {
		if (syncService == null) {
			initService();
		} else {
			try {
				syncService.resyncVicinity();
			} catch (Exception e) {
				// Any exception, including RemoteException, is caught, so a failed call leaves the
				// caller unaffected and unaware.
				Crashlytics.logException(e);
			}
		}
	}
}
