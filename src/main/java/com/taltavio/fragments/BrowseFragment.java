/*
 * Shows one alphabetized browse list of cuisines, neighborhoods or features, chosen by the title
 * resource id stored in the fragment's arguments. initData reads the session vicinity and rebuilds
 * the list each time the fragment resumes and whenever a vicinity-updated local broadcast arrives
 * while it is resumed. Tapping an item resets the shared restaurant list filter, sets the matching
 * criterion and opens RestaurantListNfcActivity.
 */
package com.taltavio.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.taltavio.R;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.adapters.BrowseArrayAdapter;
import com.taltavio.app.TaltavioFragment;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.helpers.SortHelper;
import com.taltavio.model.BaseEntity;
import com.taltavio.model.Cuisine;
import com.taltavio.model.Neighborhood;
import com.taltavio.model.SearchArea;
import com.taltavio.model.Tag;
import com.taltavio.model.Vicinity;
import com.taltavio.model.translators.VicinityTranslator;
import com.taltavio.model.validators.BaseEntityValidator;
import com.taltavio.model.validators.CuisineValidator;
import com.taltavio.model.validators.NeighborhoodValidator;
import com.taltavio.model.validators.TagValidator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.net.UrlBuilder;
import com.taltavio.view.ViewHelper;

import java.util.List;

import us.beacondigital.utils.ServiceLocator;

public class BrowseFragment extends TaltavioFragment {

	@InjectView(R.id.list)
	AbsListView list;
	
	/**
	 * Filled by initData from the vicinity list matching this tab; onItemSelected casts its
	 * entries to that tab's type, so the two switches must stay in step.
	 */
	List<BaseEntity> items = null;

	BrowseArrayAdapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.fragment_browse, container, false);
		
		ButterKnife.inject(this, view);

		// The list does not save its own view state; initData rebuilds its adapter on every resume
		// instead.
		list.setSaveEnabled(false);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItemSelected(position);
			}
		});

		return view;
	}

	/**
	 * Handle grid item click
	 * 
	 * @param position
	 */
	protected void onItemSelected(int position) {
		// The size check skips taps before items is loaded or past its end.
		if (items != null && items.size() > position) {
			// User tapped a browse item
			BaseEntity selected = items.get(position);
			if (BaseEntityValidator.isValid(selected)) {
				Intent intent = null;
				
				// The filter comes from a shared RestaurantListRequestInfo resolved through
				// ServiceLocator, so each case resets it before setting its criterion, clearing
				// whatever an earlier selection left.
				RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
				RestaurantListFilter filter = helper.getFilter();

				int titleResId = getArguments().getInt("TaltavioFragment.TitleResId");
				// Records the tab title in the Crashlytics log so it appears with any later crash
				// report.
				Crashlytics.log("BrowseFragment:" + getString(titleResId));
				switch (titleResId) {
				case R.string.tab_browse_cuisine:
					Cuisine cuisine = (Cuisine) selected;
					if (CuisineValidator.isValid(cuisine)) {
						intent = new Intent(getActivity(), RestaurantListNfcActivity.class);
						filter.reset();
						filter.setCuisine(cuisine);
					}
					break;
				case R.string.tab_browse_feature:
					Tag feature = (Tag) selected;
					if (TagValidator.isValid(feature)) {
						intent = new Intent(getActivity(), RestaurantListNfcActivity.class);
						filter.reset();
						filter.setFeature(feature);
					}
					break;
				case R.string.tab_browse_neighborhood:
					Neighborhood neighborhood = (Neighborhood) selected;
					if (NeighborhoodValidator.isValid(neighborhood)) {								
						intent = new Intent(getActivity(), RestaurantListNfcActivity.class);
						filter.reset();
						// Neighborhoods become a neighborhood search area and also switch the sort
						// to SORT_BEST.
						filter.setSearchArea(SearchArea.create(SearchArea.Type.Neighborhood, neighborhood));
						filter.setSort(UrlBuilder.ParamValue.SORT_BEST);
					}
					break;
				}
				
				// intent stays null for an unknown tab or an entity that fails its type check, and
				// then nothing happens.
				if (intent != null) {
					EventTracker.onBrowseItemSelected(titleResId, selected.title);

					// Bring an existing list activity to the front instead of creating a new one
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					getActivity().startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		initData();
		
		setActionBarNoLine();
		
		// Registered here and removed in onPause, so broadcasts only refresh the list while the
		// fragment is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				refreshReceiver,
				new IntentFilter("FetchVicinityTask.IntentKey.VicinityUpdated"));
	}

	@Override
	public void onPause() {
		super.onPause();

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				refreshReceiver);
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
	};
	
	/**
	 * If the vicinity is invalid nothing changes; if it lacks data for this tab, items keeps its
	 * earlier value, which is redisplayed when valid.
	 */
	private void initData() {
		Vicinity vicinity = TaltavioSession.getVicinity();
		
		// If the data is still valid, fetch it for display
		if (VicinityValidator.isValid(vicinity)) {
			int titleResId = getArguments().getInt("TaltavioFragment.TitleResId");
			switch (titleResId) {
			case R.string.tab_browse_cuisine:
				if (VicinityValidator.hasCuisines(vicinity)) {
					items = VicinityTranslator.getBaseEntityItems(vicinity.cuisines);
					SortHelper.alphabetize(items);
				}
				break;
			case R.string.tab_browse_neighborhood:
				if (VicinityValidator.hasNeighborhoods(vicinity)) {
					items = VicinityTranslator.getBaseEntityItems(vicinity.neighborhoods);
					SortHelper.alphabetize(items);
				}
				break;
			case R.string.tab_browse_feature:
				if (VicinityValidator.hasTags(vicinity)) {
					items = VicinityTranslator.getBaseEntityItems(vicinity.tags);
					SortHelper.alphabetize(items);
				}
				break;
			}
			
			if (BaseEntityValidator.isValid(items)) {
				ViewHelper.show(list);
				
				// A new adapter is built on every call rather than updating the old one.
				adapter = new BrowseArrayAdapter(getActivity(), 0, items);
				list.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Marks the fragment user-visible and copies the tab's title id into the saved state
		// alongside the arguments.
		setUserVisibleHint(true);
		outState.putInt("TaltavioFragment.TitleResId", getArguments().getInt("TaltavioFragment.TitleResId"));
	}

	/**
	 * title must be one of the three browse tab string ids; for any other value neither initData
	 * nor onItemSelected picks a list or starts an activity.
	 */
	public static Fragment newInstance(int title) {
		BrowseFragment fragment = new BrowseFragment();
		Bundle b = new Bundle();
		b.putInt("TaltavioFragment.TitleResId", title);
		fragment.setArguments(b);

		return fragment;
	}

}
