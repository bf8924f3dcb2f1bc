/*
 * Shows a grid of up to six dashboard tiles. On view creation it binds the tiles, sets each
 * present tile's image and title, and asks the sync controller to fetch city states. navigate
 * handles taps on all tiles: the popular tile resets the shared restaurant filter before opening
 * the list, guides, shake and talk-of-the-town open their own screens, and wishlist and favorites
 * go through requestUserAction instead of an intent.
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
import com.taltavio.activities.GuidesActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.ShakeActivity;
import com.taltavio.activities.TottActivity;
import com.taltavio.app.TaltavioFragment;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.GAHelper;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.net.UrlBuilder;
import com.taltavio.sync.SyncServiceController;

import us.beacondigital.utils.ServiceLocator;

public class DashboardBrowseFragment extends TaltavioFragment {

	/**
	 * Each tile is optional, so a layout may omit any of them and the field is then null.
	 */
	@InjectView(R.id.popular) @Optional ViewGroup popular;
	@InjectView(R.id.shake) @Optional ViewGroup shake;
	@InjectView(R.id.guides) @Optional ViewGroup guides;
	@InjectView(R.id.tott) @Optional ViewGroup tott;
	@InjectView(R.id.wishlist) @Optional ViewGroup wishlist;
	@InjectView(R.id.favorites) @Optional ViewGroup favorites;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.fragment_main_dashboard, container, false);
		
		ButterKnife.inject(this, layout);
		
		initTiles();

		// Runs on every view creation, so each time the dashboard is rebuilt it asks the sync
		// controller to fetch city states again.
		fetchCityStates();
		
		return layout;
	}
	
	/**
	 * Initialize tile images and text.
	 */
	private void initTiles() {
		initTile(popular, R.drawable.browse_tile_popular, R.string.slidingmenu_popular);
		initTile(guides, R.drawable.browse_tile_guides, R.string.slidingmenu_guides);
		initTile(shake, R.drawable.browse_tile_shake, R.string.slidingmenu_shake);
		initTile(tott, R.drawable.browse_tile_talkofthetown, R.string.slidingmenu_talkofthetown);
		initTile(wishlist, R.drawable.browse_tile_wishlist, R.string.slidingmenu_wishlist);
		initTile(favorites, R.drawable.browse_tile_favorites, R.string.slidingmenu_favorites);
	}
	
	/**
	 * Null checks let a missing tile, or a tile without an image or title child, be skipped
	 * quietly.
	 */
	private void initTile(ViewGroup view, int imageResId, int titleResId) {
		if (view != null) {
			ImageView image = (ImageView) view.findViewById(R.id.image);
			if (image != null) {
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageResource(imageResId);
			}
			
			TextView title = (TextView) view.findViewById(R.id.title);
			if (title != null) {
				title.setText(titleResId);
			}
		}
	}
	
	private void fetchCityStates() {
		SyncServiceController sync = ServiceLocator
				.resolve(SyncServiceController.class);
		sync.fetchCityStates();
	}

	@Optional
	@OnClick({ R.id.popular, R.id.guides, R.id.shake, R.id.tott, R.id.wishlist, R.id.favorites })
	protected void navigate(View v) {
		EventTracker.onDashboardNavigate(v.getId());
		
		Intent intent = null;
		
		// The filter is resolved for every tap, though only the popular case changes it.
		RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
		RestaurantListFilter filter = helper.getFilter();
		
		switch (v.getId()) {
			case R.id.popular:
				// Popular starts from a reset filter with best-first sort and automatic distance,
				// after passing false to the session's location update.
				TaltavioSession.updateLocationSync(false);
				intent = new Intent(getActivity(), RestaurantListNfcActivity.class);
				filter.reset();
				filter.setSort(UrlBuilder.ParamValue.SORT_BEST);
				filter.setDistanceId(R.id.rbDistanceAuto);
				break;

			case R.id.guides:
				// The cast needs the host to be a TaltavioFragmentActivity; any other host throws
				// ClassCastException here.
				GAHelper.trackExplore(GuidesActivity.class, (TaltavioFragmentActivity) getActivity());

				intent = new Intent(getActivity(), GuidesActivity.class);
				break;
				
				
			case R.id.shake:
				intent = new Intent(getActivity(), ShakeActivity.class);
				break;
				
			case R.id.tott:
				GAHelper.trackExplore(TottActivity.class, (TaltavioFragmentActivity) getActivity());

				intent = new Intent(getActivity(), TottActivity.class);
				break;
				
			case R.id.wishlist:
				// Wishlist and favorites leave intent null and are handed to requestUserAction
				// with their request codes instead of starting an activity here.
				requestUserAction(TaltavioFragmentActivity.REQUEST_CODE_NAV_WISHLIST);
				break;
				
			case R.id.favorites:
				requestUserAction(TaltavioFragmentActivity.REQUEST_CODE_NAV_FAVORITES);
				break;
		}
		
		if (intent != null) {
			// Bring an existing activity to the front instead of creating a new one
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}
}
