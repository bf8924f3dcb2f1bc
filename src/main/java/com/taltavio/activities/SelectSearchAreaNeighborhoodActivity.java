/*
 * Lists every neighborhood in the session vicinity, sorted by distance, with no heading rows and
 * no three-item cap. Tapping a row writes that neighborhood into the shared restaurant list filter
 * and finishes with RESULT_OK, which SelectSearchAreaActivity answers by finishing as well. As on
 * that screen, controls are wired once in onCreate, and the rows are rebuilt on every onResume.
 */
package com.taltavio.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.adapters.SearchAreaPlacesAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.helpers.SortHelper;
import com.taltavio.model.Neighborhood;
import com.taltavio.model.SearchArea;
import com.taltavio.model.Vicinity;

import java.util.ArrayList;
import java.util.List;

import us.beacondigital.utils.ServiceLocator;

public class SelectSearchAreaNeighborhoodActivity
		extends
			TaltavioFragmentActivity {

	ListView list = null;
	SearchAreaPlacesAdapter adapter;
	/**
	 * One entry per row in display order, so a tapped position indexes this directly.
	 */
	List<SearchArea> options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_search_area_neighborhood);
		initActionBar(R.string.title_select_search_area_neighborhood);
		initControls();
	}

	@Override
	protected void onResume() {
		super.onResume();

		initData();
	}

	private void initData() {
		// The list is built only when enforceRequiredData returns true; otherwise promptStartOver
		// is called.
		if (enforceRequiredData()) {
			initList();
		} else {
			promptStartOver();
		}
	}

	private void initList() {
		Vicinity vicinity = TaltavioSession.getVicinity();

		List<Neighborhood> nearbyNeighborhoods = vicinity.neighborhoods;
		SortHelper.sortByDistance(nearbyNeighborhoods);

		options = new ArrayList<SearchArea>();

		// With a null or empty neighborhood list, options stays empty and the screen shows no
		// rows.
		if (nearbyNeighborhoods != null && nearbyNeighborhoods.size() > 0) {
			for (int i = 0; i < nearbyNeighborhoods.size(); i++) {
				options.add(SearchArea.create(
						SearchArea.Type.Neighborhood,
						nearbyNeighborhoods.get(i)));
			}
		}

		adapter = new SearchAreaPlacesAdapter(this, 0, options);

		list.setAdapter(adapter);
	}

	private void initControls() {
		list = (ListView) findViewById(R.id.list);
		initInvisibleFocusView();
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				// Skips positions beyond options.
				if (options != null && options.size() > pos) {
					SearchArea searchArea = options.get(pos);

					RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
					RestaurantListFilter filter = helper.getFilter();
					// This is the same filter SelectSearchAreaActivity.setSearchArea writes, and
					// the result Intent carries nothing.
					filter.setSearchArea(searchArea);

					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
