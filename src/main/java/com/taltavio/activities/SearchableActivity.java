/*
 * Turns a search intent into either a restaurant detail screen or a configured restaurant list
 * screen, then closes itself in most cases. handleIntent sends a typed query to processQuery and,
 * failing that, a chosen suggestion's data string to processSelection. Both write into the shared
 * RestaurantListFilter from the ServiceLocator before starting RestaurantListNfcActivity, which
 * reads that filter, so the filter must be set before startActivity. A City suggestion instead
 * asks for confirmation, then updateGlobalLocation moves the session location, runs
 * FetchVicinityTask and only on success points the filter at the session's city.
 */
package com.taltavio.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.taltavio.R;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.EventTracker.RestaurantNavigationSource;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.model.Cuisine;
import com.taltavio.model.Neighborhood;
import com.taltavio.model.Place;
import com.taltavio.model.SearchArea;
import com.taltavio.model.SearchArea.Type;
import com.taltavio.model.SearchSuggestion;
import com.taltavio.model.Tag;
import com.taltavio.model.Vicinity;
import com.taltavio.model.translators.SearchSuggestionTranslator;
import com.taltavio.model.validators.SearchSuggestionValidator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.net.UrlBuilder.ParamValue;
import com.taltavio.tasks.FetchVicinityTask;
import com.taltavio.view.ViewHelper;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;
import us.beacondigital.utils.tasks.TaskListener;

public class SearchableActivity extends TaltavioFragmentActivity {
	/**
	 * Shown while FetchVicinityTask runs; both onPostExecute and onCancelled dismiss it.
	 */
	ProgressDialog locationProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent carries either a typed query or a selected suggestion.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new search delivered to a running instance is handled from the argument, since
		// getIntent is not updated here.
		handleIntent(intent);
	}

	/**
	 * A non-empty query wins when both extras are present; with neither, nothing happens and the
	 * activity stays open.
	 */
	private void handleIntent(Intent intent) {
		String data = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
        String query = intent.getStringExtra(SearchManager.QUERY);

        if (!StringUtils.isNullOrEmpty(query)) {
            Crashlytics.log("SEARCH QUERY: " + query);
        	processQuery(query);
        } else if (!StringUtils.isNullOrEmpty(data)) {
            Crashlytics.log("SEARCH SELECTION: " + data);
        	processSelection(data);
        }
    }

    private void processSelection(String string) {
        // An invalid suggestion skips all filter changes and navigation and only reaches finish
        // below.
        SearchSuggestion suggestion = SearchSuggestionTranslator.getSuggestion(string);
    	if (SearchSuggestionValidator.isValid(suggestion)) {
            EventTracker.onSearchAutoCompleteSelection(suggestion);
    		RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
    		RestaurantListFilter filter = helper.getFilter();
    		// The filter is a shared instance from the ServiceLocator that the list screen reads.
    		// It is reset first so only the field set below applies. A city choice leaves it
    		// untouched until the city is confirmed.
    		if (suggestion.type != SearchSuggestion.Type.City) {
    			filter.reset();
    		}

    		Vicinity vicinity = TaltavioSession.getVicinity(true);
    		Intent intent = null;

    		switch (suggestion.type) {
    			case Cuisine:
                    Cuisine cuisine = new Cuisine();
                    cuisine.id = suggestion.id;
                    cuisine.title = suggestion.title;
                    filter.setCuisine(cuisine);
    				break;
    			case Feature:
                    Tag tag = new Tag();
                    tag.id = suggestion.id;
                    tag.title = suggestion.title;
                    filter.setFeature(tag);
    				break;
    			case Neighborhood:
    				Neighborhood neighborhood;
    				// When the current vicinity has neighborhoods, its own object is looked up by
    				// id and title; otherwise a bare Neighborhood holding just the suggestion's id
    				// and title is built.
    				if (VicinityValidator.hasNeighborhoods(vicinity)) {
    					neighborhood = vicinity.getNeighborhood(suggestion.id, suggestion.title);
    				} else {
    					neighborhood = new Neighborhood();
    					neighborhood.id = suggestion.id;
    					neighborhood.title = suggestion.title;
    				}
    				filter.setSearchArea(SearchArea.create(Type.Neighborhood, neighborhood));
    				filter.setSort(ParamValue.SORT_BEST);
	                filter.setDistanceId(R.id.rbDistanceAuto);
    				break;
    			case City:
    				// Returns before startActivity and finish, so the activity stays open under
    				// the dialog and the filter stays unchanged until the user confirms.
    				confirmSelectCity(suggestion);
    				return;
    			case Place:
    				Place place;
    				if (VicinityValidator.hasPlaces(vicinity)) {
    					place = vicinity.getPlace(suggestion.id, suggestion.title);
    				} else {
    					place = new Place();
    					place.id = suggestion.id;
    					place.title = suggestion.title;
    				}
    				filter.setSearchArea(SearchArea.create(Type.Place, place));
    				filter.setSort(ParamValue.SORT_BEST);
	                filter.setDistanceId(R.id.rbDistanceAuto);
    				break;
    			case Restaurant:
                    // A positive id opens the restaurant directly; an id of 0 or less falls back
                    // to a nearby text search sorted by distance, the same as processQuery.
                    if (suggestion.id > 0) {
            			EventTracker.onRestaurantActivityView(RestaurantNavigationSource.GLOBAL_SEARCH);
                        intent = new Intent(this, RestaurantNfcActivity.class);
                        intent.putExtra("id", suggestion.id);
                    } else {
                        filter.setSearchTerm(suggestion.title);
                        filter.setSearchArea(SearchArea.create(Type.Nearby));
                        filter.setSort(ParamValue.SORT_DISTANCE);
                    }
    				break;
    		}

		    // Only the detail case sets intent, so every other case opens the list screen that
		    // reads the filter set above.
		    if (intent == null) {
                intent = new Intent(this, RestaurantListNfcActivity.class);
		    }

			// If the target activity is already in the task, the activities above it are removed
			// and it is reused rather than stacked again.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
    	}
    	finish();
	}

	/**
	 * Back, tapping outside and the negative button all finish without touching the location; only
	 * the positive button continues.
	 */
	private void confirmSelectCity(final SearchSuggestion data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.dialog_confirm_city_selection, data.title));
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateGlobalLocation(data);
			}
		});
		builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected void updateGlobalLocation(SearchSuggestion data) {
		// The session location is replaced before the fetch starts, so it stays changed even when
		// the fetch then fails.
		LatLng location = new LatLng(data.latitude, data.longitude);
		TaltavioSession.setLocation(location);
		FetchVicinityTask task = new FetchVicinityTask();
		task.setListener(new TaskListener<Void, Boolean>() {

			@Override
			public void onProgressUpdate(Void... arg0) { }

			@Override
			public void onPreExecute() {
				locationProgress = ProgressDialog.show(SearchableActivity.this, null, "Downloading location data...");
			}

			@Override
			public void onPostExecute(Boolean isSuccessful) {
				ViewHelper.dismiss(locationProgress);
				// A null result counts as failure, just as false does.
				if (!Boolean.TRUE.equals(isSuccessful)) {
					finish();
					return;
				}
				// Lets a caller that started this screen for a result know the location changed.
				setResult(RESULT_OK);

    		    RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
    		    RestaurantListFilter filter = helper.getFilter();
                filter.reset();
                // The city comes from the session pinpoint after the fetch, not from the
                // suggestion's title.
                filter.setSearchArea(SearchArea.create(Type.City, TaltavioSession.getPinpoint().city));
                filter.setSort(ParamValue.SORT_BEST);
                filter.setDistanceId(R.id.rbDistanceAuto);

				Intent intent = new Intent(SearchableActivity.this, RestaurantListNfcActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onCancelled(Boolean isSuccessful) {
				ViewHelper.dismiss(locationProgress);
				finish();
			}
		});
		task.execute();
	}

    /**
     * Free-text searches always run against the nearby area sorted by distance; the reset drops
     * any earlier cuisine, feature or area choice.
     */
    private void processQuery(String string) {
        EventTracker.onGlobalSearch(string);
        RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
        RestaurantListFilter filter = helper.getFilter();

        filter.reset();
        filter.setSearchTerm(string);
        filter.setSearchArea(SearchArea.create(Type.Nearby));
        filter.setSort(ParamValue.SORT_DISTANCE);

        Intent intent = new Intent(this, RestaurantListNfcActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }
}
