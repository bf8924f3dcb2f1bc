/*
 * Shows the current restaurant search results in a list or grid, loads further pages as the user
 * scrolls, and inserts one advert. Results come from the RestaurantListRequestInfo service.
 * refresh runs on resume and whenever a refresh broadcast arrives, and it takes new data only when
 * the service's last-update time is later than lastUpdate. The scroll listener records the scroll
 * state so adapter notifications can wait until scrolling stops, pauses Picasso requests tagged
 * "restaurant" while the list moves, and broadcasts a next-page request at the end of the list.
 * Receivers are registered in onResume and removed in onPause, so broadcasts are handled only
 * while the fragment is resumed.
 */
package com.taltavio.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.SearchFilterActivity;
import com.taltavio.adapters.RestaurantListAdapter;
import com.taltavio.app.TaltavioFragment;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.Logger;
import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantQueryEntries;
import com.taltavio.model.TaltavioListItem;
import com.taltavio.model.providers.AdProvider;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.view.ViewHelper;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import us.beacondigital.utils.ServiceLocator;

public class RestaurantsGridFragment extends TaltavioFragment implements AdProvider.TaltavioAdListener {

	@InjectView(R.id.progress) View progress;
    @InjectView(R.id.placeholder) TextView placeholder;
    @InjectView(R.id.list) AbsListView list;

	/**
	 * Starting at Long.MIN_VALUE lets the first refresh accept any last-update time above that
	 * minimum.
	 */
	private long lastUpdate = Long.MIN_VALUE;

    /**
     * Shared by refresh, onScroll and loadedAd; its advert count is subtracted from row counts
     * before the paging test.
     */
    RestaurantQueryEntries items = null;

	RestaurantListAdapter adapter = null;

	int itemLayout = R.layout.grid_item_restaurant;

	/**
	 * Holds the index one past the last visible row and doubles as the advert insertion index.
	 * Integer.MIN_VALUE never equals a real index, so the next onScroll always re-runs the paging
	 * check.
	 */
	int lastVisibleItem = Integer.MIN_VALUE;
	/**
	 * Starts at 0, which equals SCROLL_STATE_IDLE, so notifications go through immediately until
	 * scrolling begins.
	 */
	AtomicInteger listScrollState = new AtomicInteger(0);
	/**
	 * Set when a notification arrives mid-scroll; onScrollStateChanged clears it and notifies once
	 * the list is idle.
	 */
	AtomicBoolean adapterUpdateRequested = new AtomicBoolean(false);

	/**
	 * Tracks the pause state so each pauseTag or resumeTag call is made only on a state change.
	 */
	boolean picassoThreadsPaused = false;

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the value makes the first onScroll after resuming re-evaluate paging.
		lastVisibleItem = Integer.MIN_VALUE;
		// refresh runs before the receivers are registered, so it sees the service's current data
		// directly.
		refresh();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter("Broadcast.Restaurants.Data.Refresh"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshAdapterReceiver, new IntentFilter("Broadcast.Restaurants.Data.Refresh.Adapter"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshDistanceUnitsReceiver, new IntentFilter("Pinpoint.GlobalDistanceUnits.Updated"));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each unregister pairs with a registration made in onResume.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshAdapterReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshDistanceUnitsReceiver);
	}

	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	/**
	 * Redraws rows from the existing adapter data without rereading the service.
	 */
	BroadcastReceiver refreshAdapterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Redraws rows when a distance-units update broadcast arrives.
	 */
	private BroadcastReceiver refreshDistanceUnitsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_restaurants_list, container, false);
        ButterKnife.inject(this, view);

		// Turns off the list's own saved state, so nothing such as scroll position is restored by
		// the view itself.
		list.setSaveEnabled(false);
		list.setOnScrollListener(onScrollListener);

		// A ColorDrawable with color 0 is fully transparent, which hides the dividers.
		if (list instanceof ListView) {
		    ((ListView)list).setDivider(new ColorDrawable(0));
		}

		// The column count comes from resources, so it can differ by configuration.
		if (list instanceof GridView) {
			((GridView)list).setNumColumns(getResources().getInteger(R.integer.restaurants_grid_columns));
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null) {
					// Only rows of type 0 are cast to Restaurant and opened; rows of any other
					// type are ignored on tap.
					if (adapter.getCount() > position) {
						TaltavioListItem item = adapter.getItem(position);
						if (item.getRowItemType() == 0 && RestaurantValidator.isValid((Restaurant)item)) {
							EventTracker.onRestaurantActivityView(EventTracker.RestaurantNavigationSource.RESTAURANTS_LIST);
							Intent intent = new Intent(getActivity(), RestaurantNfcActivity.class);
							// The restaurant travels to the detail activity as JSON under the
							// "restaurant" extra.
							intent.putExtra("restaurant", ((Restaurant)item).getJSON());
							getActivity().startActivity(intent);
						}
					}
				}
			}
		});

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public void onDestroy() {
        ButterKnife.reset(this);
		super.onDestroy();
	}

    @Optional
    @OnClick(R.id.placeholder)
    protected void showFilter() {
        Intent intent = new Intent(getActivity(), SearchFilterActivity.class);
        // REORDER_TO_FRONT brings an existing filter activity forward instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

	private void refresh() {
		// start is used only to time the notify path in the log.
		long start = System.currentTimeMillis();

		// Check if there are newer restaurant(s) data before updating the adapter
		RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
		if (helper.getLastUpdate() > lastUpdate) {
			RestaurantQueryEntries newRestaurants = helper.getRestaurants();
			if (RestaurantValidator.isValid(newRestaurants)) {
				Crashlytics.log(String.format(Locale.US, "RestaurantsGridFragment.refresh: newRestaurants valid with count: %d", newRestaurants.size())); 
				
				// Stores the current time rather than the service's time, so the next update is
				// taken only if the service's time is later than this moment.
				lastUpdate = System.currentTimeMillis();
				items = newRestaurants;

                // Reuses the adapter only when it already has rows and there are more than 20
                // restaurants; otherwise a new one is built. For example, a first result of 20
                // restaurants builds an adapter, and a later result of 40 notifies the existing
                // one.
                if (adapter != null && adapter.getCount() != 0 && items.getRestaurantCount() > 20) {
                    Logger.v(getClass(), "[%d] ms elapsed from refresh start to notify adapter of changes)", System.currentTimeMillis() - start);
                    Crashlytics.log("RestaurantsGridFragment.refresh notifying adapter of changes");
                    notifyAdapter();
                } else {
                    Crashlytics.log("RestaurantsGridFragment.refresh creating a new adapter");
                    // A new adapter is built only while the activity is in a valid state;
                    // otherwise the data waits for the fallback below.
                    if (isActivityInValidState()) {
                        adapter = new RestaurantListAdapter(getActivity(), itemLayout, items);
                        setAdapter();
                    }
                }
                
				// With 0 here, an advert that loads before the next scroll callback is inserted at
				// the top.
				lastVisibleItem = 0;
				
				// Asks for an advert with this fragment as listener; it arrives through loadedAd.
				AdProvider.getInstance().requestAdvert(getActivity(), this);
				// Returning here skips the reattach-or-redraw fallback below.
				return;
			} else {
				// Invalid data together with existing request parameters shows the placeholder;
				// with no parameters, control falls through to the fallback.
				if(helper.getLastRequestParams() != null){
				    ViewHelper.show(placeholder);
                    ViewHelper.hide(progress);
                    ViewHelper.hide(list);
                    return;
				}
			}
		}
		// With no new data, this reattaches a non-empty adapter if the list has none (for example,
		// after the view is recreated); otherwise it just redraws.
		if (list != null && list.getAdapter() == null && adapter != null && adapter.getCount() > 0) {
			setAdapter();
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void notifyAdapter() {
		// Notifies at once only when the list is idle; otherwise the request waits for
		// onScrollStateChanged to see SCROLL_STATE_IDLE.
		if (listScrollState.get() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			adapter.notifyDataSetChanged();
		} else {
			adapterUpdateRequested.set(true);
		}
	}

	private void setAdapter() {
		// Only ListView and GridView receive the adapter; the views are toggled in every case.
		if (list instanceof ListView) {
		    ((ListView) list).setAdapter(adapter);
		} else if (list instanceof GridView) {
		    ((GridView) list).setAdapter(adapter);
		}
	    ViewHelper.hide(placeholder);
	    ViewHelper.hide(progress);
	    ViewHelper.show(list);
	}

	/**
	 * True only at the end of the list with a non-zero total that is a multiple of 20. With 40 of
	 * 40 rows shown it returns true; with 35 of 40, or 30 of 30, it returns false.
	 */
	protected boolean canLoadNextPage(int lastItem, int totalItemCount) {
		return lastItem == totalItemCount && totalItemCount > 0 && totalItemCount % 20 == 0;
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			listScrollState.set(scrollState);
			// Delivers a notification deferred by notifyAdapter once scrolling stops.
			if (adapterUpdateRequested.get() && scrollState == SCROLL_STATE_IDLE) {
				adapterUpdateRequested.set(false);
				adapter.notifyDataSetChanged();
			}

			// Image requests tagged "restaurant" pause during touch scrolls and flings and resume
			// when the list settles.
			if (scrollState == SCROLL_STATE_IDLE) {
				if (picassoThreadsPaused) {
					Picasso.with(getActivity()).resumeTag("restaurant");
				}
				picassoThreadsPaused = false;
			} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
				if (!picassoThreadsPaused) {
					Picasso.with(getActivity()).pauseTag("restaurant");
				}
				picassoThreadsPaused = true;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// lastItem is one past the last visible row, so at the end of the list it equals
			// totalItemCount.
			int lastItem = firstVisibleItem + visibleItemCount;
			// Skips the paging check when the visible range end hasn't moved.
			if(lastItem != lastVisibleItem){
				int listSizeWithoutFacebook = totalItemCount;
				// Decrement the list item count if it has ads added so our next page condition works
				if(items != null){
					// Advert rows are removed from both counts so the paging test sees only
					// restaurants. For example, 41 rows with one advert, scrolled to the end, give
					// 40 and 40, which triggers a fetch.
					listSizeWithoutFacebook = totalItemCount - items.getAdCount();
					lastItem -= items.getAdCount();
				}
				// Try to load next page
				if (canLoadNextPage(lastItem, listSizeWithoutFacebook)) {
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("Broadcast.Restaurants.Data.FetchNextPage"));
				}
			}
			
			// Stored with adverts included, so loadedAd inserts by raw row position.
			lastVisibleItem = firstVisibleItem + visibleItemCount;
		}
	};

	@Override
	public void loadedAd(TaltavioListItem facebookAdvert) {
		// Insert the ad only once, at the last visible position
		if(adapter != null && facebookAdvert != null && items != null && !items.containsAds()){
			// The ad goes in at the end of the visible range. The containsAds check means it is
			// added only while items holds no adverts.
			items.add(lastVisibleItem, facebookAdvert);
			notifyAdapter();
		}
	}

}
