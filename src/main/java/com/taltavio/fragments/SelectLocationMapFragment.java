package com.taltavio.fragments;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taltavio.activities.SelectLocationActivity;
import com.taltavio.app.TaltavioSession;

/**
 * The map tab of the location picker: a tap places the point, and the host's Select button
 * commits it.
 */
public class SelectLocationMapFragment extends SupportMapFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final GoogleMap map = getMap();
		if (map != null) {
			if (TaltavioSession.isLocationValid()) {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(TaltavioSession.getLocationAsLatLng(), 12));
			}
			map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					map.clear();
					map.addMarker(new MarkerOptions().position(point));
					// Only SelectLocationActivity can commit a location; MainSelectLocationFragment offers no way.
					if (getActivity() instanceof SelectLocationActivity) {
						((SelectLocationActivity) getActivity()).updateLocation(point, false);
					}
				}
			});
		}
	}
}
