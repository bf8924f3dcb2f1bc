/*
 * Base for fragments shown in a MainFragmentContainer activity. onAttach keeps the activity as
 * container when it implements that interface, and each onResume reports the subclass's drawer
 * item type to it so the container knows which screen is showing.
 */
package com.taltavio.fragments;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;

import com.taltavio.activities.MainFragmentContainer;
import com.taltavio.app.TaltavioFragment;
import com.taltavio.model.NavDrawerItem;

public abstract class MainActivityFragmentBase extends TaltavioFragment {

	protected MainFragmentContainer container = null;
	
	public abstract NavDrawerItem.ItemType getItemType();
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// If our activity can handle the resumed events of this fragment, bind it
		if (activity instanceof MainFragmentContainer) {
			container = (MainFragmentContainer) activity;			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		notifyContainer();
	}
	
	/**
	 * Does nothing when the attached activity is not a MainFragmentContainer.
	 */
	public void notifyContainer() {
		if (container != null) {
			container.onFragmentResumed(getItemType());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
}
