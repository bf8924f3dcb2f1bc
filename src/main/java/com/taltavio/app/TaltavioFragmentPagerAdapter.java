/*
 * Abstract FragmentPagerAdapter base that only passes the fragment manager to its superclass.
 */
package com.taltavio.app;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class TaltavioFragmentPagerAdapter extends
		FragmentPagerAdapter {

	public TaltavioFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
