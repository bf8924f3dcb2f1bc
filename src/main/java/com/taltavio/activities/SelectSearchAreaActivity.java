/*
 * Builds a pickable list of search areas from the session's vicinity and pinpoint: a nearby entry,
 * the city, up to three closest neighborhoods with a "more" row, and every nearby place, with
 * heading rows between the groups. Picking an entry from the list or from the autocomplete box
 * writes it into the shared restaurant list filter, sets RESULT_OK and finishes. The "more" row
 * opens SelectSearchAreaNeighborhoodActivity for a result, and an OK from it makes this activity
 * finish with OK too. Controls are wired once in onCreate, and the list is rebuilt on every
 * onResume, after list has been found.
 */
package com.taltavio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.adapters.AutoCompleteSearchAreasAdapter;
import com.taltavio.adapters.SearchAreaPlacesAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.helpers.SortHelper;
import com.taltavio.model.Neighborhood;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.Place;
import com.taltavio.model.SearchArea;
import com.taltavio.model.Vicinity;
import com.taltavio.model.translators.VicinityTranslator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import us.beacondigital.utils.ServiceLocator;

public class SelectSearchAreaActivity
		extends
			TaltavioFragmentActivity {

	ListView list = null;
	AutoCompleteTextView search;
	SearchAreaPlacesAdapter adapter;
	/**
	 * Rows in display order; the list click listener indexes this by position, so it must match
	 * what the adapter shows.
	 */
	List<SearchArea> options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_search_area);
		initActionBar(R.string.title_select_search_area);
		initControls();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilding here refreshes the rows each time the screen returns, for example after
		// backing out of the neighborhood screen.
		initData();
	}

	private void initData() {
		// The list is built only when enforceRequiredData returns true; otherwise promptStartOver
		// is called instead.
		if (enforceRequiredData()) {
			initList();
		} else {
			promptStartOver();
		}
	}

	private void initList() {
		Vicinity vicinity = TaltavioSession.getVicinity();
		Pinpoint pinpoint = TaltavioSession.getPinpoint();

		List<Neighborhood> nearbyNeighborhoods = vicinity.neighborhoods;
		List<Place> nearbyPlaces = vicinity.places;
		SortHelper.sortByDistance(nearbyNeighborhoods);
		SortHelper.sortByDistance(nearbyPlaces);

		// Show at most the three closest neighborhoods
		if (nearbyNeighborhoods != null && nearbyNeighborhoods.size() > 3) {
			// With five neighborhoods sorted by distance, this keeps the first three; the rest are
			// reached through the MoreOption row.
			nearbyNeighborhoods = nearbyNeighborhoods.subList(0, 3);
		}

		options = new ArrayList<SearchArea>();
		options.add(SearchArea.create(
				SearchArea.Type.Nearby,
				getString(R.string.label_nearby)));
		options.add(SearchArea.create(
				SearchArea.Type.City,
				pinpoint.city));

		// The heading and MoreOption rows appear only with at least one neighborhood; with two
		// neighborhoods and one place the rows are Nearby, City, Heading, N1, N2, More, Heading,
		// P1.
		if (nearbyNeighborhoods != null && nearbyNeighborhoods.size() > 0) {
			options.add(SearchArea.create(
					SearchArea.Type.Heading,
					getString(R.string.label_nearby_neighborhoods)));

			for (int i = 0; i < nearbyNeighborhoods.size(); i++) {
				options.add(SearchArea.create(
						SearchArea.Type.Neighborhood,
						nearbyNeighborhoods.get(i)));
			}

			options.add(SearchArea.create(
					SearchArea.Type.MoreOption,
					getString(R.string.label_more_neighborhoods)));
		}

		if (nearbyPlaces != null && nearbyPlaces.size() > 0) {
			options.add(SearchArea.create(
					SearchArea.Type.Heading,
					getString(R.string.label_nearby_places)));

			for (int i = 0; i < nearbyPlaces.size(); i++) {
				options.add(SearchArea.create(
						SearchArea.Type.Place,
						nearbyPlaces.get(i)));
			}
		}

		adapter = new SearchAreaPlacesAdapter(this, 0, options);
		list.setAdapter(adapter);
	}

	private void initControls() {
		list = (ListView) findViewById(R.id.list);
		search = (AutoCompleteTextView) findViewById(R.id.search);
		// Suggestions start after the first typed character.
		search.setThreshold(1);

		Vicinity vicinity = TaltavioSession.getVicinity();
		// The autocomplete box is offered only when the vicinity has neighborhoods; otherwise it
		// is hidden.
		if (VicinityValidator.hasNeighborhoods(vicinity)) {
			ArrayList<SearchArea> searchAreas = VicinityTranslator.getSearchAreas(vicinity);
			search.setAdapter(new AutoCompleteSearchAreasAdapter(this, 0, searchAreas));
			search.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
					// The item comes from the dropdown's adapter rather than options, because pos
					// counts suggestion rows, not list rows.
					SearchArea searchArea = (SearchArea) adapter.getAdapter().getItem(pos);
					setSearchArea(searchArea);
				}
			});
		} else {
			ViewHelper.hide(search);
		}

		initInvisibleFocusView();
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				// Guards against a position past options; Heading rows match no case, so tapping
				// them does nothing.
				if (options != null && options.size() > pos) {
					SearchArea searchArea = options.get(pos);

					switch (searchArea.type) {
						case Nearby :
						case City :
						case Neighborhood :
						case Place :
							setSearchArea(searchArea);
							break;
						case MoreOption :
							Intent intent = new Intent(
									SelectSearchAreaActivity.this,
									SelectSearchAreaNeighborhoodActivity.class);
							startActivityForResult(
									intent,
									REQUEST_CODE_SELECT_SEARCH_AREA_NEIGHBORHOOD);
							break;
					}
				}
			}
		});
	}

	protected void setSearchArea(SearchArea searchArea) {
		// The choice travels back through this shared filter, not through the result Intent, which
		// carries no data.
		RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
		RestaurantListFilter filter = helper.getFilter();
		filter.setSearchArea(searchArea);

		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Non-OK results are ignored and this screen stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SELECT_SEARCH_AREA_NEIGHBORHOOD :
					// The neighborhood screen has already stored its choice in the filter, so only
					// the OK result is passed on.
					setResult(RESULT_OK);
					finish();
					break;
				default :
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		}
	}
}
