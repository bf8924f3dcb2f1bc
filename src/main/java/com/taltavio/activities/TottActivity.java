/*
 * Lists the Tott guide's restaurants for the city in the session's pinpoint, fetching a TottGuide
 * in the background and drawing it into a list or grid. On each resume, refresh either redraws the
 * held guide, when it is valid and its primary city still matches the pinpoint city, or starts
 * FetchTottGuideTask, whose valid result replaces the guide and is drawn by refreshList. The guide
 * is handed across configuration changes, so a rotation with an unchanged city redraws without a
 * new fetch. Tapping a valid restaurant opens RestaurantNfcActivity with the restaurant's JSON.
 */
package com.taltavio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.adapters.GuideRestaurantsAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.GAHelper;
import com.taltavio.model.GuideRestaurant;
import com.taltavio.model.TottGuide;
import com.taltavio.model.validators.GuideRestaurantValidator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.TottGuideValidator;
import com.taltavio.tasks.FetchTottGuideTask;
import com.taltavio.view.ViewHelper;

import us.beacondigital.utils.tasks.TaskListener;

public class TottActivity extends TaltavioFragmentActivity {

	/**
	 * Rebuilt by every refreshList from guide.restaurants; null until the first draw, which the
	 * click handler checks for.
	 */
	GuideRestaurantsAdapter adapter;
	AbsListView list;

	View progress;
	View updating;
	View content;
	TextView city;

	TextView progressText;
	TextView updatingText;

	/**
	 * Last valid guide, either restored in onCreate from the retained instance or set by a
	 * successful fetch; refresh decides from it whether to fetch.
	 */
	TottGuide guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tott);
		initActionBar(R.string.title_tott);

		initControls();
		// Must run after initControls and before onResume, so the first refresh can reuse a guide
		// kept across a configuration change instead of fetching again.
		refreshRetainedState();
	}

	@Override
	protected void onResume() {
		super.onResume();

		refresh();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return guide;
	}

	private void refreshRetainedState() {
		final Object obj = getLastCustomNonConfigurationInstance();

		if (obj != null && obj instanceof TottGuide) {
			guide = (TottGuide)obj;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.restaurants_browse, menu);

		// just need to call this down the chain
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
			case R.id.menu_change_location:
				GAHelper.trackExplore(SelectLocationActivity.class, this);
				final Intent locationIntent = new Intent(this, SelectLocationActivity.class);
				startActivity(locationIntent);
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}

		return consumed;
	}

	private void initControls() {
		list = (AbsListView)this.findViewById(R.id.list);
		// The list keeps none of its own saved state, as its contents are rebuilt with a fresh
		// adapter on each resume.
		list.setSaveEnabled(false);

		progress = this.findViewById(R.id.progress);
		updating = this.findViewById(R.id.updating);

		content = this.findViewById(R.id.content);

		city = (TextView)this.findViewById(R.id.city);

		progressText = (TextView)this.findViewById(R.id.progress_text);
		updatingText = (TextView)this.findViewById(R.id.updating_text);

		progressText.setText(R.string.label_loading_tott);
		updatingText.setText(R.string.label_updating);

		// Before the first load only the full progress view shows; the smaller updating view is
		// for later fetches, see onPreExecute.
		ViewHelper.hide(updating);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Taps before any adapter is set, or at positions at or past the adapter's count,
				// are ignored.
				if (adapter != null && adapter.getCount() > position) {
					final GuideRestaurant gr = adapter.getItem(position);						

					if (GuideRestaurantValidator.isValid(gr)) {
						EventTracker.onRestaurantActivityView(EventTracker.RestaurantNavigationSource.TALK_OF_THE_TOWN);
						
						final Intent intent = new Intent(TottActivity.this, RestaurantNfcActivity.class);
						intent.putExtra("restaurant", gr.restaurant.getJSON());
						startActivity(intent);
					}
				}
				
			}
		});
	}

	private void refresh() {
		// With a stale guide and no valid pinpoint, neither branch runs and the screen is left as
		// it is.
		if (TottGuideValidator.isValid(guide) && !cityHasChanged()) {
			refreshList();
		} else if (PinpointValidator.isValid(TaltavioSession.getPinpoint())) {
			fetchGuide();
		}
	}

	/**
	 * Called only once guide is valid. With no valid pinpoint cityTitle stays null and
	 * equalsIgnoreCase(null) is false, so the city counts as changed; case is ignored, so Paris
	 * and PARIS match.
	 */
	private boolean cityHasChanged() {
		String cityTitle = null;

		if (PinpointValidator.isValid(TaltavioSession.getPinpoint())) {
			cityTitle = TaltavioSession.getPinpoint().city.title;
		}
		
		return !guide.primaryCity.title.equalsIgnoreCase(cityTitle);
	}

	private void fetchGuide() {
		final FetchTottGuideTask task = new FetchTottGuideTask();
		task.setListener(new TaskListener<Void, TottGuide>() {

			@Override
			public void onProgressUpdate(Void... progress) {

			}

			@Override
			public void onPreExecute() {
				// The updating view appears only once the progress view is gone, that is, after a
				// guide was drawn before; on a first load the progress view alone shows.
				if (!ViewHelper.isVisible(TottActivity.this.progress)) {
					ViewHelper.show(updating);
				}
			}

			@Override
			public void onPostExecute(TottGuide result) {
				// An invalid result keeps the previous guide and list on screen.
				ViewHelper.hide(updating);

				if (TottGuideValidator.isValid(result)) {
					guide = result;
					refreshList();
				}
			}

			@Override
			public void onCancelled(TottGuide result) {
				ViewHelper.hide(updating);
			}
		});
		task.execute();
	}

	private void refreshList() {
		adapter = new GuideRestaurantsAdapter(this, 0, guide.restaurants);

		if (list instanceof ListView) {
			list.setAdapter(adapter);
		} else if (list instanceof GridView) {
			list.setAdapter(adapter);
		}

		// Layouts with a city TextView show the city there; otherwise the action bar title becomes
		// the Tott title, a comma and the city, e.g. the title followed by ", Springfield".
		if (city != null) {
			city.setText(guide.primaryCity.title);
		} else {
			String title = String.format("%s, %s", getString(R.string.title_tott), guide.primaryCity.title);
			initActionBar(title);
		}

		// Swaps the loading view for the list and its container once the adapter is in place.
		ViewHelper.hide(progress);
		ViewHelper.show(list, content);
	}
}
