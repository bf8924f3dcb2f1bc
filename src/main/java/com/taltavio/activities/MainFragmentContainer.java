package com.taltavio.activities;

import com.taltavio.model.NavDrawerItem;

/**
 * Implemented by the activity hosting the main fragments. A fragment reports its drawer item type
 * when resumed.
 */
public interface MainFragmentContainer {
	
	public void onFragmentResumed(NavDrawerItem.ItemType fragment);

}
