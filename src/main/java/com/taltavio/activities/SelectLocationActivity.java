/*
 * Offers location pickers in a tabbed pager. The adapter's pages report a chosen point through
 * updateLocation, and a Select button, visible only on the map tab, commits it. Committing writes
 * the location to the session, runs FetchVicinityTask, then returns RESULT_OK and closes. Each tab
 * change also toggles the button and bottom shade and logs the tab to analytics.
 */
package com.taltavio.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.google.android.gms.maps.model.LatLng;
import com.taltavio.R;
import com.taltavio.adapters.SelectLocationPagerAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.GAHelper;
import com.taltavio.tasks.FetchVicinityTask;
import com.taltavio.view.ViewHelper;

import us.beacondigital.utils.tasks.TaskListener;

public class SelectLocationActivity extends TaltavioFragmentActivity {
	private SelectLocationPagerAdapter adapter;
	private ViewPager pager;
	View bottomShade;
	Button select;
	/**
	 * Stays null until updateLocation runs; Select only shows a toast while it is null.
	 */
	LatLng location = null;
	ProgressDialog locationProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location);
		initActionBar(R.string.slidingmenu_change_location);
		initControls();
	}

	private void initControls() {
		adapter = new SelectLocationPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to two pages on each side of the current one alive, so their fragments are not
        // rebuilt on tab switches.
        pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		tabs.setViewPager(pager);
        // Set on the tab strip, which forwards page events from the pager it is attached to.
        tabs.setOnPageChangeListener(onPageChangeListener);

		bottomShade = findViewById(R.id.bottom_shade);

		select = (Button) findViewById(R.id.select);
		select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (location == null) {
					Toast.makeText(SelectLocationActivity.this, "Location not selected", Toast.LENGTH_SHORT).show();										
				} else {
		            EventTracker.onNewLocationSelected(R.string.event_new_location_map, null);
			        updateGlobalLocation();
				}
			}
		});

		// No page-selected event fires for the first page, so visibility and tracking for tab 0
		// are applied by hand.
		pageSelected(0);
	}

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) { }

        @Override
        public void onPageSelected(int position) {
            pageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    };

    protected void pageSelected(int position) {
		// The button and shade are shown only for the map page; every other page hides them.
		if (position == SelectLocationPagerAdapter.ITEM_POSITION_MAP) {
			select.setVisibility(View.VISIBLE);
			bottomShade.setVisibility(View.VISIBLE);
		} else {
			select.setVisibility(View.GONE);
			bottomShade.setVisibility(View.GONE);
		}

        // Maps the page position to an analytics id via the adapter.
        if (adapter != null) {
            int resId = adapter.getGATrackingTabId(position);
            GAHelper.trackTabView(this, resId);
        }
    }

	/**
	 * With changeImmediately true, the location is committed at once without the button's event
	 * tracking.
	 */
	public void updateLocation(LatLng location, boolean changeImmediately) {
		this.location = location;
		if (changeImmediately) {
			updateGlobalLocation();
		}
	}

	protected void updateGlobalLocation() {
        TaltavioSession.setLocation(location);
        FetchVicinityTask task = new FetchVicinityTask();
        task.setListener(new TaskListener<Void, Boolean>() {

            @Override
            public void onProgressUpdate(Void... values) { }

            @Override
            public void onPreExecute() {
                locationProgress = ProgressDialog.show(SelectLocationActivity.this, null, "Downloading location data...");
            }

            @Override
            public void onPostExecute(Boolean result) {
                ViewHelper.dismiss(locationProgress);

                // The fetch result is not checked here: any completion returns RESULT_OK and
                // closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancelled(Boolean result) {
                // Cancellation only closes the progress dialog; the screen stays open so another
                // location can be chosen.
                ViewHelper.dismiss(locationProgress);
            }
        });
        task.execute();
	}
}
