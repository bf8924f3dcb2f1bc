package com.taltavio.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltavio.R;
import com.taltavio.adapters.BrowsePagerAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.helpers.GAHelper;
import com.taltavio.model.NavDrawerItem;
import com.viewpagerindicator.TabPageIndicator;

/**
 * The browse tabs inside MainActivity, as BrowseActivity shows them on their own screen.
 */
public class MainBrowseFragment extends MainActivityFragmentBase {

	ViewPager pager;

	BrowsePagerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.browse, container, false);

		// The tab pages are children of this fragment, so they go when it is popped.
		adapter = new BrowsePagerAdapter(getChildFragmentManager());
		pager = (ViewPager) view.findViewById(R.id.pager);
		// The pager must have its adapter before the indicator is attached, because the indicator
		// builds its tabs from the adapter.
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(onPageChangeListener);

		// The listener fires only on changes, so the first tab is tracked by hand.
		trackTabView(pager.getCurrentItem());

		return view;
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			trackTabView(position);
		}
	};

	private void trackTabView(int position) {
		GAHelper.trackTabView((TaltavioFragmentActivity) getActivity(), adapter.getGATrackingTabId(position));
	}

	@Override
	public NavDrawerItem.ItemType getItemType() {
		return NavDrawerItem.ItemType.BROWSE;
	}

	@Override
	public void onResume() {
		super.onResume();
		initActionBar(R.string.slidingmenu_browse);
	}
}
