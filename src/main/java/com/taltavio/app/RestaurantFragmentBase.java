/*
 * Base fragment that keeps a restaurant field in step with the restaurant extension cache. On
 * resume it refreshes, then listens for local refresh broadcasts until pause. A broadcast that
 * carries a matching id reloads the restaurant from the cache, as does any valid id when no
 * restaurant is held yet. Subclasses read the protected restaurant field after a refresh.
 */
package com.taltavio.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.taltavio.activities.RestaurantActivity;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.model.Restaurant;
import com.taltavio.model.validators.RestaurantValidator;

public class RestaurantFragmentBase extends TaltavioFragment {
	private final static int INVALID_ID = -1;
	
	protected Restaurant restaurant = null;
	
	@Override
	public void onResume() {
		super.onResume();
		refresh();		
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver,
			new IntentFilter("Broadcast.Restaurant.Data.Refresh"));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
	}
	
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int id = intent.getIntExtra("Broadcast.Restaurant.Id", INVALID_ID);
			// -1 means the id extra was missing, and once a restaurant is held, broadcasts for
			// other restaurants are ignored.
			if (id != INVALID_ID && (restaurant == null || restaurant.id == id)) {
				refresh(id);
			}
		}
	};
	
	protected void refresh () {
		if (restaurant == null && getActivity() instanceof RestaurantActivity)
			restaurant = ((RestaurantActivity)getActivity()).getRestaurant();
		if (RestaurantValidator.isValid(restaurant))
			if (RestaurantExtCache.get(restaurant.id) != null) 
				restaurant = RestaurantExtCache.get(restaurant.id);
	}
	
	protected void refresh (int restaurantId) {
		restaurant = RestaurantExtCache.get(restaurantId);
		refresh();
	}
}
