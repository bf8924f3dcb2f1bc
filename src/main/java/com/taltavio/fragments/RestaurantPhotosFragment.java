/*
 * Shows a restaurant's photos as a grid, or a placeholder text when there are none. The refresh
 * override chooses between the two and rebuilds the grid adapter only when needed. Tapping a
 * thumbnail opens the gallery at that position. Tapping the placeholder or the add-photo view
 * sends a local broadcast carrying the add-photo request code.
 */
package com.taltavio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.taltavio.R;
import com.taltavio.activities.PhotoGalleryActivity;
import com.taltavio.adapters.RestaurantPhotosAdapter;
import com.taltavio.app.RestaurantFragmentBase;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.GAHelper;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.view.ViewHelper;

import java.util.Locale;

import us.beacondigital.utils.StringUtils;

public class RestaurantPhotosFragment extends RestaurantFragmentBase {

	@InjectView(R.id.grid)
	GridView grid;

	@InjectView(R.id.placeholder)
	TextView placeholder;
	
	
	RestaurantPhotosAdapter adapter;
	
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.fragment_restaurant_photos, container, false);

		ButterKnife.inject(this, view);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap is ignored unless the restaurant has photos and the tapped position lies
				// within its photo list.
				if (RestaurantValidator.hasPhotos(restaurant) && restaurant.photos.size() > position) {
                    EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.PHOTO_THUMBNAIL);

					Intent intent = new Intent(getActivity(), PhotoGalleryActivity.class);
					// The gallery receives the starting position and the restaurant id, not the
					// photos themselves.
					intent.putExtra("PhotoGalleryActivity.InitialPosition", position);
					intent.putExtra("restaurant", restaurant.id);
					startActivity(intent);
					
					GAHelper.trackEvent(new GAHelper.Event(GAHelper.Event.CATEGORY_EXPLORE, GAHelper.Event.ACTION_PHOTO_CLICK));
				}
			}
		});
				
		return view;
	}


	@Override
	public void onDestroyView() {
		ButterKnife.reset(this);
		super.onDestroyView();
	}

	@OnClick({
			R.id.placeholder, 
			R.id.add_photo
		})
	@Optional
	public void addPhoto () {

        EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.ADD_PHOTO_BUTTON);

		// The broadcast goes through LocalBroadcastManager, so only receivers inside this app see
		// it. The request code tells the receiver which action to run.
		Intent intent = new Intent("Broadcast.FragmentAction");
		intent.putExtra("Broadcast.FragmentAction.RequestCode", TaltavioFragmentActivity.REQUEST_CODE_ADD_PHOTO);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}


	@Override
	protected void refresh() {
		super.refresh();

		
		if (RestaurantValidator.hasPhotos(restaurant)) {
			
			ViewHelper.hide(placeholder);
			ViewHelper.show(grid);
			
			// isAlive skips a refresh that comes after the activity or the grid is gone.
			// isRefreshRequired avoids rebuilding an adapter that already matches.
			if (isAlive() && isRefreshRequired()) {
			
				adapter = new RestaurantPhotosAdapter(getActivity(), 0, restaurant.photos);
				grid.setAdapter(adapter);
			}
		
		} else if (RestaurantValidator.isValid(restaurant)) {
			
			ViewHelper.show(placeholder);
			ViewHelper.hide(grid);
			
			// The format is filled with the restaurant title. If the string is null or empty, no
			// text is set and the placeholder keeps its previous text.
			String placeholderFormat = getResString(R.string.label_restaurant_no_photos_format);
			
			if (placeholder != null && !StringUtils.isNullOrEmpty(placeholderFormat)) {
			
				String placeholderText = String.format(Locale.US, placeholderFormat, restaurant.title);
				
				placeholder.setText(placeholderText);
			}		
		}
	}
	
	private boolean isAlive() {
	    return (getActivity() != null && grid != null);
	}
	
	private boolean isRefreshRequired() {
		// Example: an adapter showing 5 photos while the restaurant now lists 7 forces a rebuild.
		// Equal counts keep the current adapter even if the photos themselves differ.
		return (adapter == null || grid.getAdapter() == null || (restaurant.photos != null && grid.getAdapter().getCount() != restaurant.photos.size()));
	}
}
