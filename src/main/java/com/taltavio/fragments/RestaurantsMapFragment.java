package com.taltavio.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taltavio.R;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.app.TaltavioFragment;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.EventTracker;
import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantQueryEntries;
import com.taltavio.model.Restaurants;
import com.taltavio.model.validators.RestaurantValidator;

import java.util.HashMap;
import java.util.Map;

import us.beacondigital.utils.ServiceLocator;

/**
 * Map tab of the restaurant list: one marker per restaurant of the current results, with the
 * camera fitted to them. Tapping a marker shows its info window; tapping that opens the
 * restaurant.
 */
public class RestaurantsMapFragment extends TaltavioFragment {

	TaltavioMapFragment mapFragment = null;
	GoogleMap map = null;
	/** The restaurant each marker stands for. */
	Map<Marker, Restaurant> markers = new HashMap<Marker, Restaurant>();

	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_restaurants_map, container, false);
		mapFragment = new TaltavioMapFragment();
		// The map exists only once the child's view does; each resume of the child, which follows
		// this fragment's, draws it.
		mapFragment.setOnResumeListener(new TaltavioMapFragment.OnResumeListener() {
			@Override
			public void onResume(TaltavioMapFragment fragment) {
				refresh();
			}
		});
		getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver,
				new IntentFilter("Broadcast.Restaurants.Data.Refresh"));
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onDestroyView() {
		// The child map goes with this view; a new view gets a new map.
		map = null;
		super.onDestroyView();
	}

	private void refresh() {
		if (map == null && mapFragment != null) {
			map = mapFragment.getMap();
			if (map != null) {
				map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						openRestaurant(markers.get(marker));
					}
				});
			}
		}
		if (map == null) {
			return;
		}

		map.clear();
		markers.clear();
		final Restaurants shown = new Restaurants();
		RestaurantQueryEntries entries = ServiceLocator.resolve(RestaurantListRequestInfo.class).getRestaurants();
		if (RestaurantValidator.isValid(entries)) {
			for (Restaurant restaurant : entries.getRestaurants()) {
				if (RestaurantValidator.isLocationValid(restaurant)) {
					Marker marker = map.addMarker(new MarkerOptions().position(restaurant.getLatLng()).title(restaurant.title));
					markers.put(marker, restaurant);
					shown.add(restaurant);
				}
			}
		}

		if (!shown.isEmpty()) {
			final int padding = getResources().getDimensionPixelSize(R.dimen.padding_large_double);
			final GoogleMap fitted = map;
			// Fitting bounds needs a laid-out map; the callback runs at once if it already is.
			map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					fitted.moveCamera(CameraUpdateFactory.newLatLngBounds(shown.getLatLngBounds(), padding));
				}
			});
		}
	}

	private void openRestaurant(Restaurant restaurant) {
		if (isActivityInValidState() && RestaurantValidator.isValid(restaurant)) {
			EventTracker.onRestaurantActivityView(EventTracker.RestaurantNavigationSource.RESTAURANTS_LIST_MAP);
			Intent intent = new Intent(getActivity(), RestaurantNfcActivity.class);
			intent.putExtra("restaurant", restaurant.getJSON());
			startActivity(intent);
		}
	}
}
