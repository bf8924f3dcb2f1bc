/*
 * Shows a list or grid of guides for the current city and opens GuideActivity when a valid guide
 * is tapped. Each onResume calls refreshList, which either rebinds guides already held in the
 * guides field or starts a FetchGuidesTask. A valid task result is stored, wrapped in a new
 * GuidesAdapter and bound to the list, which also hides the progress view. The fetch reads the
 * TaltavioFragment.TitleResId argument, so the fragment must come from newInstance or otherwise
 * carry that argument; onPause cancels any running task.
 */
package com.taltavio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.activities.GuideActivity;
import com.taltavio.adapters.GuidesAdapter;
import com.taltavio.app.TaltavioFragment;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.GAHelper;
import com.taltavio.model.Guide;
import com.taltavio.model.Guides;
import com.taltavio.model.validators.GuideValidator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.tasks.FetchGuidesTask;
import com.taltavio.view.ViewHelper;

import us.beacondigital.utils.tasks.TaskListener;

public class GuidesFragment extends TaltavioFragment {

	TextView progressText;
	View progress;
	AbsListView list;
	GuidesAdapter adapter;
	/**
	 * Last loaded guides; their city id is compared with the session pinpoint's city to decide
	 * whether to refetch.
	 */
	Guides guides;
	FetchGuidesTask task;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_guides, container, false);
		
		progress = view.findViewById(R.id.progress);
		progressText = (TextView) view.findViewById(R.id.progress_text);
		progressText.setText(R.string.label_loading_guides);
		list = (AbsListView) view.findViewById(R.id.list);
		// The list does not save its own state, so refreshList rebinding the adapter on resume is
		// what restores its contents.
		list.setSaveEnabled(false);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored until an adapter is set and when the position is past its
				// current count.
				if (adapter != null && adapter.getCount() > position) {
					Guide guide = adapter.getItem(position);
					if (GuideValidator.isValid(guide)) {
						GAHelper.trackExplore(GuideActivity.class);
						Intent intent = new Intent(getActivity(), GuideActivity.class);
						intent.putExtra("guide", guide.getJSON());
						startActivity(intent);
					}
				}
			}
		});
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * An empty list with valid stored guides is rebound without a fetch, while an empty list
	 * without them triggers one. A filled list is refetched only when its city no longer matches
	 * the pinpoint.
	 */
	private void refreshList() {
		if (adapterIsEmpty()) { // if current adapter is empty
			if (!GuideValidator.isValid(guides)) { // saved guides are invalid
				fetchGuides();
			} else {
				setAdapter();
			}
		} else if (cityHasChanged()) {
			fetchGuides();
		}
	}

	private boolean adapterIsEmpty() {
		return list.getAdapter() == null || list.getAdapter().getCount() == 0;
	}
	
	private boolean cityHasChanged() {
		// Both ids default to 0, so no guides and no valid pinpoint compare equal and cause no
		// refetch; guides for city 5 with no pinpoint give 5 != 0, a change.
		int guidesCityId = 0;
		int cityId = 0;
		if (guides != null) {
			guidesCityId = guides.getCityId();
		}
		if (PinpointValidator.isValid(TaltavioSession.getPinpoint())) {
			cityId = TaltavioSession.getPinpoint().city.id;
		}
		
		if (guidesCityId != cityId) {
			return true;
		}
		
		return false;
	}

	private void fetchGuides() {
		task = new FetchGuidesTask();
		task.setListener(new TaskListener<Void, Guides>() {

			@Override
			public void onProgressUpdate(Void... values) {}
			
			@Override
			public void onPreExecute() {}
			
			@Override
			public void onPostExecute(Guides guides) {
				// Invalid results are dropped, leaving the progress view shown and the list
				// unchanged.
				if (GuideValidator.isValid(guides)) {
					setGuides(guides);
					adapter = new GuidesAdapter(getActivity(), 0, guides);
					setAdapter();
				}
			}

			@Override
			public void onCancelled(Guides guides) {}
		});
		// getArguments() must be non-null here, and its int under this key is the task's only
		// parameter.
		task.execute(getArguments().getInt("TaltavioFragment.TitleResId"));
	}
	
	protected void setGuides(Guides guides) {
		this.guides = guides;
	}

	private void setAdapter() {
		if (list instanceof ListView) {
			((ListView) list).setAdapter(adapter);
		} else if (list instanceof GridView) {
			((GridView) list).setAdapter(adapter);
		}
		ViewHelper.hide(((LinearLayout) progress));
		ViewHelper.show(list);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
		outState.putInt("TaltavioFragment.TitleResId", getArguments().getInt("TaltavioFragment.TitleResId"));
	}
	
	public static Fragment newInstance(int title) {
		GuidesFragment fragment = new GuidesFragment();
		Bundle args = new Bundle();
		args.putInt("TaltavioFragment.TitleResId", title);
		fragment.setArguments(args);
		return fragment;
	}

}
