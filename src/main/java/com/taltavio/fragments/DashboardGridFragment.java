/*
 * Inflates fragment_dashboard_grid as the fragment's whole view and adds no behaviour beyond
 * TaltavioFragment.
 */
package com.taltavio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltavio.R;
import com.taltavio.app.TaltavioFragment;

public class DashboardGridFragment extends TaltavioFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment manager.
		return inflater.inflate(R.layout.fragment_dashboard_grid, container, false);
	}
}
