/*
 * Builds a tappable list of places from one of two sources, chosen in onCreateView by the title id
 * that newInstance stores. Neighborhoods come at once from the session's vicinity, while cities
 * come later, when FetchCityStatesTask finishes, and are narrowed to the major ones. In both cases
 * places and the list adapter are set from the same list, so a row position indexes places.
 * onItemSelected reads that shared field, logs the choice and hands the place's coordinates to the
 * host activity.
 */
package com.taltavio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.R;
import com.taltavio.activities.SelectLocationActivity;
import com.taltavio.app.TaltavioFragment;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.EventTracker;
import com.taltavio.model.City;
import com.taltavio.model.Place;
import com.taltavio.model.Vicinity;
import com.taltavio.model.translators.CityTranslator;
import com.taltavio.model.translators.NeighborhoodTranslator;
import com.taltavio.model.validators.CityStateValidator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.tasks.FetchCityStatesTask;

import java.util.List;

import us.beacondigital.utils.tasks.TaskListener;

/**
 * A list tab of the location picker; the title id in the arguments decides whether it lists the
 * major cities or the neighborhoods of the current area. A tap moves the session there at once.
 */
public class SelectLocationListFragment extends TaltavioFragment {

	ListView list;

	/**
	 * Index-aligned with the rows.
	 */
	List<? extends Place> places = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_browse, container, false);
		list = (ListView) view.findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemSelected(position);
			}
		});

		// Arguments are read without a null check, so the fragment must be built with newInstance;
		// any title id other than the neighborhood tab fetches cities.
		if (getArguments().getInt(TITLE_RES_ID) == R.string.tab_browse_neighborhood) {
			Vicinity vicinity = TaltavioSession.getVicinity();
			// Without neighborhoods the list stays empty and places stays null, so taps are
			// ignored.
			if (VicinityValidator.hasNeighborhoods(vicinity)) {
				places = vicinity.neighborhoods;
				list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
						NeighborhoodTranslator.getNamesArray(vicinity.neighborhoods)));
			}
		} else {
			fetchCityStates();
		}
		return view;
	}

	private void fetchCityStates() {
		FetchCityStatesTask task = new FetchCityStatesTask();
		task.setListener(new TaskListener<Void, List<City>>() {
			@Override
			public void onPreExecute() { }

			@Override
			public void onProgressUpdate(Void... values) { }

			@Override
			public void onPostExecute(List<City> result) {
				// The task finishes asynchronously, so binding is skipped when the activity is no
				// longer usable or the result is invalid; places then keeps its earlier value.
				if (isActivityInValidState() && CityStateValidator.isValid(result)) {
					List<City> cities = CityTranslator.getMajorCities(result);
					places = cities;
					list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
							CityTranslator.getNames(cities)));
				}
			}

			@Override
			public void onCancelled(List<City> result) { }
		});
		task.execute();
	}

	protected void onItemSelected(int position) {
		// places is null until a source has been bound; the size check skips positions past its
		// end, e.g. position 3 when there are three places.
		if (places != null && places.size() > position) {
			Place place = places.get(position);
			boolean isCity = place instanceof City;
			EventTracker.onNewLocationSelected(isCity ? R.string.event_new_location_city : R.string.event_new_location_neighborhood, place);
			// Only SelectLocationActivity can commit a location; MainSelectLocationFragment offers no way.
			if (getActivity() instanceof SelectLocationActivity) {
				((SelectLocationActivity) getActivity()).updateLocation(new LatLng(place.latitude, place.longitude), true);
			}
		}
	}

	public static Fragment newInstance(int title) {
		SelectLocationListFragment fragment = new SelectLocationListFragment();
		Bundle b = new Bundle();
		b.putInt(TITLE_RES_ID, title);
		fragment.setArguments(b);
		return fragment;
	}
}
