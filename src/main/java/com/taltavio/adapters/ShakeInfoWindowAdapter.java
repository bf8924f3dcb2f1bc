package com.taltavio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.taltavio.R;
import com.taltavio.model.Restaurant;
import com.taltavio.model.validators.RestaurantValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Info window of the shake map: a card for the restaurant put under each marker. Markers without
 * a restaurant get the map's default window. Taps on the window are handled by the activity.
 */
public class ShakeInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private final Map<Marker, Restaurant> restaurants = new HashMap<Marker, Restaurant>();
	private final LayoutInflater inflater;

	public ShakeInfoWindowAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void put(Marker marker, Restaurant restaurant) {
		restaurants.put(marker, restaurant);
	}

	/**
	 * Null keeps the map's own window frame around getInfoContents.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		Restaurant restaurant = restaurants.get(marker);
		if (!RestaurantValidator.isValid(restaurant)) {
			return null;
		}
		View card = inflater.inflate(R.layout.info_window_shake, null);
		((TextView) card.findViewById(R.id.title)).setText(restaurant.title);
		((TextView) card.findViewById(R.id.cuisines)).setText(restaurant.getCuisines());
		((TextView) card.findViewById(R.id.votes_percent)).setText(restaurant.getVotesPercent());
		((TextView) card.findViewById(R.id.price_active)).setText(restaurant.getPriceLevel(true));
		if (restaurant.neighborhood != null) {
			((TextView) card.findViewById(R.id.neighborhood)).setText(restaurant.getNeighborhoodAndDistance());
		}
		return card;
	}
}
