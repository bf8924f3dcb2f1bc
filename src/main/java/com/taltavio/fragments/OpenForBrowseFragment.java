/*
 * Shows a browse screen of up to four meal-time tiles. On view creation it binds the tiles, gives
 * each tile that is present a picture and a title, and asks the sync controller to fetch
 * city/state data. Tapping a tile logs the tap, resets the shared restaurant list filter, sets the
 * filter's hours slot for that meal and opens the restaurant list activity.
 */
package com.taltavio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.taltavio.R;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.app.TaltavioFragment;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.sync.SyncServiceController;

import us.beacondigital.utils.ServiceLocator;

public class OpenForBrowseFragment extends TaltavioFragment {

    @InjectView(R.id.open_for_breakfast)
    @Optional
    ViewGroup breakfast;

    @InjectView(R.id.open_for_lunch)
    @Optional
    ViewGroup lunch;

    @InjectView(R.id.open_for_dinner)
    @Optional
    ViewGroup dinner;

    @InjectView(R.id.open_for_late)
    @Optional
    ViewGroup late;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_open_for, container, false);

        // Binding must come before initTiles, which reads the tile fields. A tile missing from the
        // layout stays null.
        ButterKnife.inject(this, view);

        initTiles();
        
        fetchCityStates();

        return view;
    }

    /* initialize tiles
     */
    private void initTiles() {
        initTile(breakfast, R.drawable.browse_tile_breakfast, R.string.tile_open_for_breakfast);
        initTile(lunch, R.drawable.browse_tile_lunch, R.string.tile_open_for_lunch);
        initTile(dinner, R.drawable.browse_tile_dinner, R.string.tile_open_for_dinner);
        initTile(late, R.drawable.browse_tile_latenight, R.string.tile_open_for_late);
    }

    /* initialize a tile
     */
    private void initTile(ViewGroup view, int imageResId, int titleResId) {
        // A tile absent from the layout is skipped rather than failing, and so is a tile with no
        // image or title child.
        if (view != null) {
            ImageView image = (ImageView) view.findViewById(R.id.image);
            if (image != null) {
                // CENTER_CROP fills the tile and trims the overflow while keeping the picture's
                // aspect ratio.
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(imageResId);
            }

            TextView title = (TextView) view.findViewById(R.id.title);
            if (title != null) {
                title.setText(titleResId);
            }
        }
    }

    /* fetch city/states
     */
    private void fetchCityStates() {
    	// The controller is looked up from the service locator on every call rather than kept in a
    	// field.
    	SyncServiceController sync = ServiceLocator.resolve(SyncServiceController.class);
    	sync.fetchCityStates();
    }
    
    
    @OnClick({
            R.id.open_for_breakfast,
            R.id.open_for_lunch,
            R.id.open_for_dinner,
            R.id.open_for_late
    })
    @Optional
    protected void navigate(View view) {
    	
    	EventTracker.onDashboardNavigate(view.getId());
    	
        Intent intent = null;
        // The filter comes from a shared request-info object, so the reset below clears whatever
        // an earlier browse left in it before one hours slot is set.
        RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
        RestaurantListFilter filter = helper.getFilter();
        filter.reset();
        // Each tile id maps to one hours slot; for example, the dinner tile sets DINNER. An id
        // outside the four leaves intent null, so nothing starts, although the filter has already
        // been reset.
        switch (view.getId()) {
            case R.id.open_for_breakfast:
                intent = new Intent(getActivity(), RestaurantListNfcActivity.class);
                filter.setHoursSlot(RestaurantListFilter.HoursSlot.BREAKFAST);
                break;
            case R.id.open_for_dinner:
                intent = new Intent(getActivity(), RestaurantListNfcActivity.class);
                filter.setHoursSlot(RestaurantListFilter.HoursSlot.DINNER);
                break;
            case R.id.open_for_late:
                intent = new Intent(getActivity(), RestaurantListNfcActivity.class);
                filter.setHoursSlot(RestaurantListFilter.HoursSlot.LATE_NIGHT);
                break;
            case R.id.open_for_lunch:
                intent = new Intent(getActivity(), RestaurantListNfcActivity.class);
                filter.setHoursSlot(RestaurantListFilter.HoursSlot.LUNCH);
                break;
        }
        if (intent != null) {
            // REORDER_TO_FRONT brings an existing list activity forward instead of stacking
            // another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }

    }
}
